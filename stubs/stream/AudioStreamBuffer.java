// Stand-in for CameraX's BufferedAudioStream (compile-only).
package stream;

public class AudioStreamBuffer {
    public int bufferSize;
    public int bytesPerFrame;
}
