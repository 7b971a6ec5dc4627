// Stand-in for Firebase common's CustomThreadFactory (compile-only).
package threads;

public class ThreadConfig {
    public int priority;
    public android.os.StrictMode.ThreadPolicy policy;
}
