package routing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.media2.ResultHandler;
import app.media2.WakeNotifications;

import io.flutter.plugin.common.MethodCall;

import java.util.Collections;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hands the links that open MainActivity (ACTION_VIEW with a URI, such as an invite link) to
 * Dart as "linkArrived" {link}. The link stays pending until Dart answers true for it, so one
 * that arrives before Dart listens is taken later with "takePending".
 */
public final class IntentRouter implements MethodChannel.MethodCallHandler {
    public final Activity activity;
    public final MethodChannel channel;
    /** The last link not yet confirmed by Dart; a newer link replaces it. */
    public String pendingLink;

    public IntentRouter(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /**
     * Passing skip, or an intent relaunched from recents, routes nothing: its link was already
     * handed on when the intent first arrived.
     */
    public final void route(Intent intent, boolean skip) {
        if (intent == null || skip || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        Uri data = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || data == null) {
            return;
        }
        String link = data.toString();
        pendingLink = link;
        WakeNotifications.logInfo("InviteLink", "a link arrived");
        channel.invokeMethod("linkArrived", Collections.singletonMap("link", link), new ResultHandler(1, this, link));
    }

    @Override
    public final void onMethodCall(MethodCall call, ResultHandler result) {
        if (!"takePending".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // Handed out once: a second call returns null.
        String link = pendingLink;
        pendingLink = null;
        result.success(link);
    }
}
