// Stand-in for Media3's MediaMetricsListener.PendingFormatUpdate (compile-only).
package b0;

public class p_2 {
    public T0.r_2 p;
    public int o;

    public p_2(T0.r_2 format, int selectionReason, String sessionId) {
        this.p = format;
        this.o = selectionReason;
    }
}
