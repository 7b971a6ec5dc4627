// Stand-in for CameraX's VideoEncoderConfigDefaultResolver (compile-only).
package encoderconfig;

import android.util.Range;
import android.util.Size;

public class DefaultConfigSupplier implements dagger.internal.Factory {
    public DefaultConfigSupplier(String mimeType, pipeline.AudioConfig inputTimebase, recorder.VideoSpec videoSpec, Size surfaceSize, camera.CameraStream dynamicRange, Range frameRateRange) {
    }

    @Override
    public Object get() {
        // Null here; CameraX's resolver returns a config.
        return null;
    }
}
