/*
 * onInit does no work itself: it posts a TaskRunnable carrying the controller, the status and kind
 * 1 to the controller's main handler, where the status is handled.
 */
package app.media2;

import android.speech.tts.TextToSpeech;

import app.ixmelio.core.TaskRunnable;

// Hands the engine's init status over to the controller's handler.
public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final ReadAloudController owner;

    public TtsInitListener(ReadAloudController p) {
        this.owner = p;
    }

    @Override
    public final void onInit(int status) {
        ReadAloudController readAloudController = owner;
        readAloudController.mainHandler.post(new TaskRunnable(readAloudController, status, 1));
    }
}
