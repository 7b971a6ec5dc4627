// Stand-in for camera-pipe's shared holder state (a hold count that stops its session a second after the last holder leaves) (compile-only).
package app.ixmelio.core;

public final class RingState {
    public final Object lock = new Object();
    public Object scope;
    public Object session;
    /** Written by the Java side. */
    public int holdCount;
    public boolean closed;
    public Object stopJob;
    /** Read by the Kotlin side under these names. */
    public int activeCount;
    public boolean stopped;
    public Object pending;
}
