// Stand-in for Firebase Messaging's WakeLockHolder (compile-only).
package app.messaging;

public final class IntentReleaser {
    public static void release(android.content.Intent intent) {
    }
}
