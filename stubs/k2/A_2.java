// Stand-in for Media3's EditedMediaItem (compile-only).
package k2;

public class A_2 {
    public T0.F_2 a;

    public A_2(z_2 builder) {
        this.a = builder.a;
    }
}
