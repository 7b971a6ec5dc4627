// Stand-in for Media3's MediaSourceEventListener (compile-only).
package r1;

public interface H_2 {
    void i(int windowIndex, Object mediaPeriodId, o1.g_2 mediaLoadData);
}
