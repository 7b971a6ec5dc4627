// Stand-in for Firebase datatransport's Uploader (compile-only).
package P2;

public class h_2 {
    // Read by app.media2.CallDispatcher kinds 9 and default.
    public Object c_2;
    public Object i;

    public h_2(android.content.Context context, K2.e_2 backendRegistry, Q2.d_2 eventStore, P2.c workScheduler,
            java.util.concurrent.Executor executor, R2.c guard, X2.g_2 clock, L3.e_2 uptimeClock, Q2.c clientHealthMetricsStore) {
    }
}
