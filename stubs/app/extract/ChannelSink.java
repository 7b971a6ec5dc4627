// Stand-in for Media3's ExtractorOutput (compile-only).
package app.extract;

public interface ChannelSink {
    void attach(SinkBinding binding);

    ChannelOutput openChannel(int id, int type);

    void onDetach();
}
