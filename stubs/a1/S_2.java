// Stand-in for a Media3 listener interface that CameraSelectionBuilder forwards to (compile-only).
package a1;

public interface S_2 {
    void p(T0.t_2 event);

    void u();
}
