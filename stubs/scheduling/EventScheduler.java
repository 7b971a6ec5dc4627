// Stand-in for Firebase datatransport's DefaultScheduler (compile-only).
package scheduling;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class EventScheduler {
    public static final Logger LOG = Logger.getLogger("TransportRuntime");
    public Map<String, backends.Backend> backends = new HashMap<>();
    public sync.CriticalSection guard;
}
