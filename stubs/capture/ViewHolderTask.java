// Stand-in for a CameraX holder of a surface controller (compile-only).
package capture;

public class ViewHolderTask {
    public barrier.ResultBarrier.Controller controller;
    public boolean ready;
}
