// Stand-in for Firebase datatransport's SynchronizationGuard (compile-only).
package sync;

public interface CriticalSection {
}
