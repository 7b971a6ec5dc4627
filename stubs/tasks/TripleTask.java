// Stand-in for a Media3 lambda merged by R8 (compile-only).
package tasks;

public final class TripleTask implements Runnable {
    public TripleTask(int kind, Object first, Object second) {
    }

    @Override
    public void run() {
    }
}
