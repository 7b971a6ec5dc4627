// Stand-in for the Flutter engine's EventChannel.EventSink.
package o4;

public interface g_2 {
    void success(Object event);
}
