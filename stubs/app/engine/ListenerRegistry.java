// Stand-in for a library observer registry that posts registration to an executor (compile-only).
package app.engine;

import java.util.concurrent.Executor;

public class ListenerRegistry {
    public void register(EventSource source, Executor executor, app.sessions.CallbackPair callbacks) {
    }
}
