// Stand-in for Firebase datatransport's SynchronizationGuard.CriticalSection (compile-only).
package app.guard;

public interface CriticalSection {
    Object execute();
}
