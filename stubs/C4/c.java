// Stand-in for CameraX's GL renderer init task (compile-only).
package C4;

public class c implements Runnable {
    public c(Object processor, E.F_2 dynamicRange, o0.i_2 completer) {
    }

    @Override
    public void run() {
    }
}
