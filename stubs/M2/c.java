// Stand-in for Firebase datatransport's LogEventDropped.Reason (compile-only).
package M2;

public class c {
    public static final c INVALID_PAYLOD = new c();
}
