// Stand-in for Media3's Util (media3-common) (compile-only).
package W0;

public final class K_2 {
    public static String a_3;

    public static String H(int value) {
        return Integer.toString(value, 36);
    }

    // Read by app.media2 (VideoEncodeSession, DistributorBridge, CallDispatcher).
    public static long P(long timeMs) {
        return timeMs == -9223372036854775807L ? timeMs : timeMs * 1000;
    }

    public static String F(int trackType) {
        return Integer.toString(trackType);
    }

    public static int z(String diagnosticInfo) {
        return 0;
    }

    public static int y(int mediaDrmErrorCode) {
        return 0;
    }
}
