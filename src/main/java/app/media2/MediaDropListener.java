package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The drop and paste intake's end toward Dart: its provider reader checks and reads what was
 * dropped or pasted, and each dropped item's outcome goes back to Dart on the main thread.
 */
public final class MediaDropListener {
    public final ContentInfoReader dropHelper;
    public final Handler mainHandler;
    public final o4.i_2 channel;

    public MediaDropListener(Context context, o4.i_2 channel) {
        this.dropHelper = new ContentInfoReader(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.channel = channel;
    }

    /**
     * Tells Dart how one dropped item ended: the drop's own entries (payload) with the item's
     * outcome map under "item". No reply is awaited.
     */
    public final void sendDrop(Map payload, Map outcome) {
        Map args = new LinkedHashMap();
        if (payload != null) {
            args.putAll(payload);
        }
        args.put("item", outcome);
        this.channel.invokeMethod("onDrop", args, null);
    }
}
