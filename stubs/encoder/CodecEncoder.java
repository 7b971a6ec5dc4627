// Stand-in for CameraX's EncoderImpl (compile-only).
package encoder;

public class CodecEncoder {
    public String tag;
    public int state;
    public Object input;
    public boolean forceStop;
    public boolean stopInsteadOfFlush;
    public boolean skipReset;
    public android.media.MediaCodec codec;
    public java.util.Queue<Integer> inputIndices;

    /**
     * Empty bodies; CameraX's EncoderImpl works its MediaCodec here.
     */
    public void matchInputs() {
    }

    public void release() {
    }

    public void reset() {
    }

    public void setState(int state) {
        this.state = state;
    }

    public void restart() {
    }

    public void signalEnd() {
    }
}
