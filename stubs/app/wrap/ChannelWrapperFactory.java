// Stand-in for Media3's SubtitleParser.Factory (compile-only).
package app.wrap;

public interface ChannelWrapperFactory {
}
