package app.compat;

import android.media.Ringtone;

/** Ringtone looping (API 28), kept apart from CallRingController for the older API levels. */
public final class RingtoneCompat {
    private RingtoneCompat() {
    }

    public static void enableLooping(Ringtone ringtone) {
        ringtone.setLooping(true);
    }
}
