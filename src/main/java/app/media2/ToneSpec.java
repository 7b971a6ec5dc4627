/*
 * Immutable value describing the call progress tone, with equals and hashCode over all five
 * fields.
 */
package app.media2;

import app.worker.ErrorLog;

/** Shape of the call progress tone: frequency, on and period lengths, gain and fade. */
public final class ToneSpec {
    public final int frequencyHz;
    public final int onMs;
    public final int periodMs;
    public final double gainDb;
    public final int fadeMs;

    public ToneSpec(int frequencyHz, int onMs, int periodMs, double gainDb, int fadeMs) {
        this.frequencyHz = frequencyHz;
        this.onMs = onMs;
        this.periodMs = periodMs;
        this.gainDb = gainDb;
        this.fadeMs = fadeMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ToneSpec)) return false;
        ToneSpec other = (ToneSpec) obj;
        if (this.frequencyHz != other.frequencyHz) return false;
        if (this.onMs != other.onMs) return false;
        if (this.periodMs != other.periodMs) return false;
        // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // in line with Double.hashCode below.
        if (Double.compare(this.gainDb, other.gainDb) != 0) return false;
        return this.fadeMs == other.fadeMs;
    }

    @Override
    public final int hashCode() {
        // The first step multiplies by 31, mixHash takes 31 for onMs and periodMs, and fadeMs is
        // added last with no further multiply.
        int hashCode = Integer.hashCode(this.frequencyHz) * 31;
        int e = ErrorLog.mixHash(hashCode, 31, this.onMs);
        int e2 = ErrorLog.mixHash(e, 31, this.periodMs);
        int hashCode2 = (Double.hashCode(this.gainDb) + e2) * 31;
        return Integer.hashCode(this.fadeMs) + hashCode2;
    }

    @Override
    public final String toString() {
        // For example new ToneSpec(425, 200, 1000, -6.0, 10) gives Spec(hz=425, onMs=200,
        // periodMs=1000, gainDb=-6.0, fadeMs=10).
        return "Spec(hz=" + this.frequencyHz + ", onMs=" + this.onMs + ", periodMs=" + this.periodMs + ", gainDb=" + this.gainDb + ", fadeMs=" + this.fadeMs + ")";
    }
}
