// Stand-in for a Media3 metrics report posted to its executor (compile-only).
package a1;

public class x0_2 implements Runnable {
    public x0_2(int kind, Object listener, Object event) {
    }

    @Override
    public void run() {
    }
}
