// Stand-in for Firebase datatransport's EventStore (compile-only).
package Q2;

public class d_2 {
}
