// Stand-in for a library Runnable merged under this name (compile-only).
package K;

public class Z_2 implements Runnable {
    public Z_2(int kind, Object first, Object second) {
    }

    @Override
    public void run() {
    }
}
