// Stand-in for a camera-pipe notifier (compile-only).
package app.ixmelio.core;

public class RingNotifierTask {
}
