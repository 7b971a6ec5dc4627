package io.ixmelio;

import app.media2.BranchRunnable;
import app.media2.MediaConfigFactory;
import app.media2.NotificationHelper;
import app.media2.ProbeSupplier;
import app.media2.WakeNotifications;

import tuples.Pair;

import collections.MapUtils;

import checks.Preconditions;

import text.StringKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import channels.ChannelHost;

public final class CallRingActionReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    Preconditions.checkParameter(context, "context");
    Preconditions.checkParameter(intent, "intent");
    if (Preconditions.areEqual(intent.getAction(), "io.ixmelio.call.ring.DECLINE_CLOSED")) {
      NotificationHelper.dismissClosedRing(context);
      return;
    }
    if (Preconditions.areEqual(intent.getAction(), "io.ixmelio.call.ring.BOUND_CLOSED")) {
      NotificationHelper.dismissClosedRingFully(context, false);
      return;
    }
    if (Preconditions.areEqual(intent.getAction(), "io.ixmelio.call.ongoing.HANG_UP")) {
      Context appContext = context.getApplicationContext();
      ProbeSupplier listener = new ProbeSupplier(this, appContext);
      ChannelHost engine = WakeNotifications.wakeStateCache;
      if (engine == null) {
        // No engine to forward the hang-up to: stop the call service directly.
        Preconditions.checkNotNull(appContext);
        stopCallService(appContext, "no live engine");
        return;
      }
      new Handler(Looper.getMainLooper())
          .post(new BranchRunnable(engine, "onOngoingHangUp", null, listener,
              0));
      return;
    }
    if (!Preconditions.areEqual(intent.getAction(), "io.ixmelio.call.ring.DECLINE")) {
      return;
    }
    WakeNotifications.cancelCallRing(context);
    String callId = intent.getStringExtra("io.ixmelio.call.ring.id");
    String shape = intent.getStringExtra("io.ixmelio.call.ring.shape");
    if (callId == null || StringKt.isBlank(callId) || shape == null || StringKt.isBlank(shape)) {
      WakeNotifications.logWarn("ixmelio",
          "call ring: a decline arrived naming no call or no plane");
      return;
    }
    Map<Object, Object> arguments = MapUtils.mapOf(new Pair("callId", callId), new Pair("shape", shape));
    MediaConfigFactory method = new MediaConfigFactory(0);
    ChannelHost engine = WakeNotifications.wakeStateCache;
    if (engine == null) return;
    new Handler(Looper.getMainLooper())
        .post(new BranchRunnable(engine, "onRingDecline", arguments, method, 0));
  }

  public static void stopCallService(Context context, String reason) {
    WakeNotifications.logWarn("ixmelio",
        "call notification: hang up with " + reason + "; stopping the service");
    context.stopService(new Intent(context, CallForegroundService.class));
  }

}
