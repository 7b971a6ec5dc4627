// Stand-in for a library event router (compile-only).
package messaging;

import java.util.Map;

public class EventRouter {
    public void dispatch(barrier.EventReply reply, Map.Entry entry) {
    }
}
