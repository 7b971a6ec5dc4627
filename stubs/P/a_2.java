// Stand-in for CameraX's AsyncFunction (compile-only).
package P;

public interface a_2 {
    com.google.common.util.concurrent.ListenableFuture apply(Object input) throws Exception;
}
