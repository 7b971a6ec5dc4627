package app.media2;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The drop and paste intake. It is the drag listener of the activity's view that the Flutter view
 * fills, where a drop arrives: each dropped uri is read under its drag permissions (FileDropTask
 * mode 1) and its outcome goes back to Dart on the main thread. A paste reaches it from Dart
 * (the picker channel's "paste" verb, with the pasted uris) and is answered with its items
 * (BranchRunnable kind 1); "dropBounds" gives the caps and directory that drops are copied under.
 */
public final class MediaDropListener implements View.OnDragListener, MethodChannel.MethodCallHandler {
    public final ContentInfoReader dropHelper;
    public final Handler mainHandler;
    public final MethodChannel channel;
    public final Activity activity;
    /** The caps for drops; until Dart gives them a drop is answered "failed". */
    public CacheLimits dropLimits;

    public MediaDropListener(Activity activity, MethodChannel channel) {
        this.dropHelper = new ContentInfoReader(activity);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.channel = channel;
        this.activity = activity;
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

    /** Takes any drag that carries data, and hands each uri of a drop to its own read. */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() != DragEvent.ACTION_DROP) {
            return event.getAction() == DragEvent.ACTION_DRAG_STARTED;
        }
        ClipData clip = event.getClipData();
        int count = clip == null ? 0 : clip.getItemCount();
        for (int i = 0; i < count; i++) {
            Uri uri = clip.getItemAt(i).getUri();
            if (uri != null) {
                Map payload = MapsKt.mapOf(new Pair("index", i), new Pair("count", count));
                TimedCall.EXECUTOR.execute(new FileDropTask(dropLimits, this, uri, false,
                        activity.requestDragAndDropPermissions(event), payload));
            }
        }
        return true;
    }

    /** "paste {uris, maxBytes, maxImageBytes, maxVideoBytes, dir}" and "dropBounds {…}". */
    @Override
    public void onMethodCall(MethodCall call, ResultHandler result) {
        String method = call.method;
        if (!"paste".equals(method) && !"dropBounds".equals(method)) {
            result.notImplemented();
            return;
        }
        CacheLimits limits = WakeNotifications.parseStagingBounds(method, new CallArgs(call, 2));
        if ("dropBounds".equals(method)) {
            dropLimits = limits;
            result.success(limits != null);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        Object given = call.argument("uris");
        if (given instanceof List) {
            for (Object uri : (List) given) {
                uris.add(Uri.parse(String.valueOf(uri)));
            }
        }
        if (limits == null) {
            result.success(MapsKt.mapOf(new Pair("items", List.of())));
            return;
        }
        TimedCall.EXECUTOR.execute(new BranchRunnable(this, uris, limits, result, 1));
    }
}
