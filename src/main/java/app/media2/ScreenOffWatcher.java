/*
 * Keeps ring callbacks by key, plus a single screen-off receiver that is registered while
 * callbacks are waiting. register adds a callback and registers the receiver on the application
 * context when none is active. unregister removes one and stops the watch once none remain.
 * ScreenOffReceiver drains the whole registry on screen-off. Changes to rings and receiver in
 * register, unregister and the receiver happen while holding lock.
 */
package app.media2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.worker.ErrorLog;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public abstract class ScreenOffWatcher {
  public static final Object lock = new Object();
  /**
   * Maps keys to callbacks. Putting an existing key replaces its callback, and insertion order
   * decides the order in which the receiver runs them.
   */
  public static final LinkedHashMap rings = new LinkedHashMap();
  /**
   * Null while no receiver is registered, including after a registration attempt threw.
   */
  public static ScreenOffReceiver receiver;

  public static final void register(Context context, String key, Function1 ring) {
    Intrinsics.checkNotNullParameter(context, "context");
    Context applicationContext = context.getApplicationContext();
    synchronized (lock) {
      rings.put(key, ring);
      if (receiver == null) {
        Intrinsics.checkNotNull(applicationContext);
        ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
        try {
          IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
          int sdk = Build.VERSION.SDK_INT;
          // On API 33 and above, registration goes through
          // NotificationFactory.registerPrivateWakeReceiver; older versions call registerReceiver
          // directly.
          if (sdk >= 33) {
            NotificationFactory.registerPrivateWakeReceiver(applicationContext, screenOffReceiver, intentFilter);
          } else {
            applicationContext.registerReceiver(screenOffReceiver, intentFilter);
          }
        } catch (Throwable e) {
          // After a failure receiver stays null, so the next register call tries again. The
          // callback stays in rings either way.
          screenOffReceiver = null;
          ErrorLog.logParts("call ring: the screen-off watch could not be registered (",
              e.getClass().getSimpleName(), ")", "ixmelio");
        }
        receiver = screenOffReceiver;
      }
    }
  }

  public static final void unregister(Context context, String key) {
    Intrinsics.checkNotNullParameter(context, "context");
    Context applicationContext = context.getApplicationContext();
    synchronized (lock) {
      rings.remove(key);
      // The receiver is unregistered only when no callbacks remain.
      if (rings.isEmpty()) {
        Intrinsics.checkNotNull(applicationContext);
        stopWatch(applicationContext);
      }
    }
  }

  /**
   * It takes no lock itself; unregister and ScreenOffReceiver call it while holding lock. receiver
   * is cleared before unregistering, so the watch counts as stopped even if unregistering throws.
   * A null receiver makes this a no-op.
   */
  public static void stopWatch(Context context) {
    ScreenOffReceiver screenOffReceiver = receiver;
    if (screenOffReceiver == null) {
      return;
    }
    receiver = null;
    try {
      context.unregisterReceiver(screenOffReceiver);
    } catch (Throwable e) {
      ErrorLog.logParts("call ring: the screen-off watch could not be unregistered (",
          e.getClass().getSimpleName(), ")", "ixmelio");
    }
  }
}
