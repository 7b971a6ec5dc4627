// Stand-in for Dagger's DoubleCheck (compile-only).
package L2;

public class a_2 {
    public static D4.a_2 a(D4.a_2 provider) {
        return provider;
    }
}
