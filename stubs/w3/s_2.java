// Stand-in for a library Runnable posted to a coroutine handler (compile-only).
package w3;

public class s_2 implements Runnable {
    @Override
    public void run() {
    }
}
