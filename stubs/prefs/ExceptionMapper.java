// Stand-in for Firebase's heartbeat storage helper that reads a preference with a default (compile-only).
package prefs;

public class ExceptionMapper {
    public static Object getOr(M0.b_2 preferences, M0.d_2 key, Object fallback) {
        return fallback;
    }
}
