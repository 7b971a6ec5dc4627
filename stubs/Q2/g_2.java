// Stand-in for Firebase datatransport's SQLiteEventStore.Function (compile-only).
package Q2;

public interface g_2 {
    Object apply_2(Object input);
}
