// Stand-in for Firebase datatransport's SynchronizationGuard.CriticalSection (compile-only).
package R2;

public interface b_2 {
    Object e();
}
