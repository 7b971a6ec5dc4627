// Stand-in for CameraX's ImageProxy (compile-only).
package E;

public interface m0_2 extends AutoCloseable {
    @Override
    void close();

    /** getPlanes. */
    Plane[] c();

    interface Plane {
        /** getBuffer. */
        java.nio.ByteBuffer c();
    }
}
