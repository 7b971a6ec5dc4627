// Stand-in for CameraX video's CaptureEncodeRates (compile-only).
package h0;

public class b_2 {
    public int a;
    public int b;
}
