// Stand-in for Media3's ChannelMixingMatrix (compile-only).
package U0;

public class p_2 {
    public final int a;

    public p_2(int inputChannelCount, int outputChannelCount, float[] coefficients) {
        this.a = inputChannelCount;
    }
}
