// Stand-in for a CameraX session config key (compile-only).
package capture;

public class SessionKey {
    public String name;
}
