// Stand-in for a Media3 listener interface that CameraSelectionBuilder forwards to (compile-only).
package a1;

public interface T_2 {
    void h(T0.t_2 event, long time);

    void i();

    void k();
}
