// Stand-in for a CameraX camera entry with its state LiveData (compile-only).
package pipeline;

public class CameraEntry {
    public String getId() {
        return null;
    }

    public androidx.lifecycle.x_2 stateData() {
        return null;
    }
}
