// Stand-in for CameraX's VideoEncoderConfig.Builder (compile-only).
package media;

import android.util.Size;

public class PipeState {
    public String mimeType;
    public int profile;
    public Object inputTimebase;
    public Size resolution;
    public int colorFormat;
    public encoder.DataSpace dataSpace;
    public int frameRate;
    public int captureFrameRate;
    public float iFrameInterval;
    public int bitrate;

    /**
     * Ignores the fields; CameraX's checks and uses them.
     */
    public encoder.VideoConfig build() {
        return new encoder.VideoConfig();
    }
}
