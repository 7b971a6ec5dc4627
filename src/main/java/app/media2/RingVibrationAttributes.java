package app.media2;

import android.os.VibrationAttributes;

/** The ring vibration's attributes (API 33), kept apart from CallRingController. */
public final class RingVibrationAttributes {
    private RingVibrationAttributes() {
    }

    public static VibrationAttributes createVibrationAttributes() {
        return VibrationAttributes.createForUsage(VibrationAttributes.USAGE_RINGTONE);
    }
}
