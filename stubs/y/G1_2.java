// Stand-in for camera-pipe's RequestClose (compile-only).
package y;

public class G1_2 extends C0_2 {
    /** The camera id. */
    public Object a;
    /** Completion of the close. */
    public Completion b;

    /** A deferred's completion hook (invokeOnCompletion). */
    public static class Completion {
        public Object J(kotlin.jvm.functions.Function1 handler) {
            return null;
        }
    }
}
