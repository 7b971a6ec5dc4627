package app.media2;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

/**
 * Hands a reply to the function that answers it, on the activity's UI thread: FileDropTask's
 * save to Downloads answers its call through this, with the saved name or a numbered failure.
 */
public final class AnswerRunnable implements Runnable {
    public final Activity activity;
    public final Function1 answer;
    public final Object reply;

    public AnswerRunnable(Activity activity, Function1 answer, Object reply) {
        this.activity = activity;
        this.answer = answer;
        this.reply = reply;
    }

    @Override
    public final void run() {
        this.answer.invoke(this.reply);
    }
}
