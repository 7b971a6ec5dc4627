// Stand-in for CameraX's VideoEncoderConfig (compile-only).
package encoder;

import android.util.Size;

/**
 * Plain mutable fields; CameraX's config is immutable.
 */
public class VideoConfig {
    public String mimeType;
    public int profile;
    public Object inputTimebase;
    public Size resolution;
    public int colorFormat;
    public DataSpace dataSpace;
    public int frameRate;
    public int captureFrameRate;
    public float iFrameInterval;
    public int bitrate;
}
