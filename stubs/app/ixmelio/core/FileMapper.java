// Stand-in for kotlinx's atomicfu factory and the owner of kotlinx.coroutines.sync's lockWithoutOwner (compile-only).
package app.ixmelio.core;

public final class FileMapper {
    public static atomic.AtomicFlag atomicFlag(boolean initial) {
        return new atomic.AtomicFlag(initial);
    }

    // AndroidX emoji2's DefaultEmojiCompatConfig.create, read by app.media2.TaskRunnable kind 12 (compile-only).
    public static fonts.FontConfig fontConfig(android.content.Context context) {
        return null;
    }
}
