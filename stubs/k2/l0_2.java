// Stand-in for Media3's TransformationRequest (compile-only).
package k2;

public class l0_2 {
    public String b;
    public String c;

    public T1.f a() {
        return new T1.f(0);
    }
}
