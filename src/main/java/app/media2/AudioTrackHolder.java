/*
 * Carries one AudioTrack in a final field that only the constructor sets.
 */
package app.media2;

import android.media.AudioTrack;

public final class AudioTrackHolder {
    public final AudioTrack track;

    public AudioTrackHolder(AudioTrack audioTrack) {
        this.track = audioTrack;
    }
}
