/*
 * On a screen-off broadcast, takes every ring callback registered with ScreenOffWatcher. Under the
 * shared lock it clears that registry and stops the watch, then runs each callback with the
 * application context. Broadcasts with any other action are ignored.
 */
package app.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.worker.ErrorLog;

import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

public final class ScreenOffReceiver extends BroadcastReceiver {
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
      Context applicationContext = context.getApplicationContext();
      List rings;
      synchronized (ScreenOffWatcher.lock) {
        LinkedHashMap linkedHashMap = ScreenOffWatcher.rings;
        // Copying the values before clearing lets the callbacks run after the lock is released. A
        // callback that registers again then adds to the emptied registry rather than to the list
        // being walked.
        rings = CollectionsKt.toList(linkedHashMap.values());
        linkedHashMap.clear();
        Intrinsics.checkNotNull(applicationContext);
        ScreenOffWatcher.stopWatch(applicationContext);
      }
      for (Object obj : rings) {
        Function1 source = (Function1) obj;
        // A failing callback is logged by its exception class name, and the remaining callbacks
        // still run.
        try {
          source.invoke(applicationContext);
        } catch (Throwable e) {
          ErrorLog.logParts("call ring: a ring could not be silenced (", e.getClass().getSimpleName(), ")", "ixmelio");
        }
      }
    }
  }
}
