// Stand-in for a CameraX input (compile-only).
package app.input;

public class InputHolder {
    public MultiInputHolder owner;
}
