// Stand-in for a CameraX multi-input node (compile-only).
package app.input;

public class MultiInputHolder {
    public java.util.concurrent.Executor executor;
}
