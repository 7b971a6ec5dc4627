// Stand-in for Media3's AudioBecomingNoisyManager.EventListener (compile-only).
package app.events;

public interface StateListener {
}
