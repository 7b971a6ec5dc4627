// Stand-in for a CameraX session registry (compile-only).
package session;

public class SessionRegistry {
    public connection.ConnectionTask connection;
}
