// Stand-in for Firebase's stored-token keys (compile-only).
package L3;

public class StoreKeys {
    public static M0.d_2 TOKEN_KEY = new M0.d_2("token");

    public static void recordToken(M0.b_2 preferences, String token) {
    }
}
