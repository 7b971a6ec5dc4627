// Stand-in for Media3's SubtitleTranscodingTrackOutput (compile-only).
package app.wrap;

import app.extract.ChannelOutput;

public class WrappedChannel implements ChannelOutput {
    public boolean inert;

    public WrappedChannel(ChannelOutput delegate, ChannelWrapperFactory factory) {
    }
}
