// Stand-in for Firebase datatransport's SynchronizationGuard (compile-only).
package R2;

public class c {
}
