// Stand-in for Firebase datatransport's WorkInitializer (compile-only).
package app.scheduling;

public class ActionHandler {
    public Object store;
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(app.context.SendContext context, int attempt, boolean force);
    }
}
