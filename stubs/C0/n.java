// Stand-in for Media3's MediaMetricsListener.ErrorInfo (compile-only).
package C0;

public class n {
    public final int b;
    public final int c;

    public n(int errorCode, int subErrorCode, int unused) {
        this.b = errorCode;
        this.c = subErrorCode;
    }
}
