// Stand-in for camera-pipe's PruningProcessingQueue (compile-only).
package app.ixmelio.core;

public class ReceiverCompat {
    public Object queue;
    public Object channel;
    public Object processor;
}
