// Stand-in for Firebase datatransport's CreationContextFactory (compile-only).
package K2;

public class d_2 {
    public d_2(android.content.Context context, Object wallClock, Object monotonicClock) {
    }
}
