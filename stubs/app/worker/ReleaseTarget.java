// Stand-in for a camera-pipe releasable resource (compile-only).
package app.worker;

public interface ReleaseTarget {
    void release();
}
