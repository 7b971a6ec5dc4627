package app.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.worker.ErrorLog;

import java.util.LinkedHashMap;
import java.util.List;

public final class ScreenOffReceiver extends BroadcastReceiver {
  public void onReceive(Context context, Intent intent) {
    S4.g_2.e(context, "context");
    S4.g_2.e(intent, "intent");
    if (S4.g_2.a(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
      Context applicationContext = context.getApplicationContext();
      List rings;
      // Takes and clears the rings and stops the watch under the shared lock. The rings are then
      // silenced outside it, so a slow ring cannot hold up register or unregister.
      synchronized (ScreenOffWatcher.lock) {
        LinkedHashMap linkedHashMap = ScreenOffWatcher.rings;
        rings = F4.k_2.E0(linkedHashMap.values());
        linkedHashMap.clear();
        S4.g_2.b(applicationContext);
        ScreenOffWatcher.stopWatch(applicationContext);
      }
      for (Object obj : rings) {
        R4.l_2 source = (R4.l_2) obj;
        // A failing ring is logged and skipped, so the remaining rings still get silenced.
        try {
          source.b(applicationContext);
        } catch (Throwable e) {
          ErrorLog.logJoined("call ring: a ring could not be silenced (", e.getClass().getSimpleName(), ")", "ixmelio");
        }
      }
    }
  }
}
