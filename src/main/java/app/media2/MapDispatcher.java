/*
 * Holds a result sink with its settings and a buffer of its own, and makes sure the sink receives
 * at most one map. dispatch sets dispatched before calling success, so any later or re-entrant
 * call is dropped.
 */
package app.media2;

import java.util.Map;

public final class MapDispatcher {
   public boolean ready;
   public boolean dispatched;
   public final ResultHandler sink;
   public final ShareSource first;
   public final CacheLimits second;
   public final int limit;
   public final CameraSelectionBuilder buffer;

   public MapDispatcher(ResultHandler sink, ShareSource first, CacheLimits second, int limit) {
      super();
      this.sink = sink;
      this.first = first;
      this.second = second;
      this.limit = limit;
      // Each dispatcher builds its own buffer with 0.
      this.buffer = new CameraSelectionBuilder(0);
   }

   // Hands the map to the sink on the first call only.
   public final void dispatch(Map map) {
      if (!this.dispatched) {
         this.dispatched = true;
         this.sink.success(map);
      }
   }
}
