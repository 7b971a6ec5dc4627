// Stand-in for a library view-class matcher (compile-only).
package app.camera;

public interface ViewMatcher {
    boolean isInstanceOfAny(android.view.View view);
}
