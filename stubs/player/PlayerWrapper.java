// Stand-in for Media3's player wrapper (compile-only).
package player;

public class PlayerWrapper {
    public Player player;

    public static class Player {
        public media.TaskWrapper listeners;
    }
}
