/*
 * Handles broadcasts from the call notifications by action string. The two closed-ring dismissals
 * go straight to NotificationHelper. A hang-up is posted to the method channel in
 * WakeNotifications.ringChannel, or stops CallForegroundService when that channel is null. A
 * decline cancels the ring and forwards its call id and shape over the same channel. Channel calls
 * are posted to the main looper, and any other action is ignored.
 */
package io.ixmelio;

import app.media2.BranchRunnable;
import app.media2.MediaConfigFactory;
import app.media2.NotificationHelper;
import app.media2.ProbeSupplier;
import app.media2.WakeNotifications;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import io.flutter.plugin.common.MethodChannel;


public final class CallRingActionReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    if (Intrinsics.areEqual(intent.getAction(), "io.ixmelio.call.ring.DECLINE_CLOSED")) {
      NotificationHelper.dismissClosedRing(context);
      return;
    }
    if (Intrinsics.areEqual(intent.getAction(), "io.ixmelio.call.ring.BOUND_CLOSED")) {
      NotificationHelper.dismissClosedRingFully(context, false);
      return;
    }
    if (Intrinsics.areEqual(intent.getAction(), "io.ixmelio.call.ongoing.HANG_UP")) {
      Context appContext = context.getApplicationContext();
      ProbeSupplier listener = new ProbeSupplier(this, appContext);
      MethodChannel engine = WakeNotifications.ringChannel;
      // The channel is read once into a local, so the null check and the post below see the same
      // value.
      if (engine == null) {
        // No engine to forward the hang-up to: stop the call service directly.
        Intrinsics.checkNotNull(appContext);
        stopCallService(appContext, "no live engine");
        return;
      }
      new Handler(Looper.getMainLooper())
          .post(new BranchRunnable(engine, "onOngoingHangUp", null, listener,
              0));
      return;
    }
    if (!Intrinsics.areEqual(intent.getAction(), "io.ixmelio.call.ring.DECLINE")) {
      return;
    }
    WakeNotifications.cancelCallRing(context);
    String callId = intent.getStringExtra("io.ixmelio.call.ring.id");
    String shape = intent.getStringExtra("io.ixmelio.call.ring.shape");
    // Both extras must be present and non-blank; a decline missing either is logged and dropped,
    // though the ring was already cancelled above.
    if (callId == null || StringsKt.isBlank(callId) || shape == null || StringsKt.isBlank(shape)) {
      WakeNotifications.logWarn("ixmelio",
          "call ring: a decline arrived naming no call or no plane");
      return;
    }
    Map<Object, Object> arguments = MapsKt.mapOf(new Pair("callId", callId), new Pair("shape", shape));
    MediaConfigFactory method = new MediaConfigFactory(0);
    MethodChannel engine = WakeNotifications.ringChannel;
    // With no channel the decline is dropped without a log line and, unlike hang-up, nothing is
    // stopped.
    if (engine == null) return;
    new Handler(Looper.getMainLooper())
        .post(new BranchRunnable(engine, "onRingDecline", arguments, method, 0));
  }

  /**
   * Static so the hang-up branch can call it with only a context; the reason feeds only the log
   * line.
   */
  public static void stopCallService(Context context, String reason) {
    WakeNotifications.logWarn("ixmelio",
        "call notification: hang up with " + reason + "; stopping the service");
    context.stopService(new Intent(context, CallForegroundService.class));
  }

}
