// Stand-in for Firebase datatransport's WorkScheduler (compile-only).
package P2;

public class c {
}
