// Stand-in for a Media3 player listener proxy (compile-only).
package session;

public class ListenerProxy {
    public player.PlayerWrapper wrapper;
}
