// Stand-in for Firebase datatransport's ClientHealthMetricsStore (compile-only).
package Q2;

public class c {
}
