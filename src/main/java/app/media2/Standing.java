/*
 * Immutable record of a call id, a shape string and the posting time in milliseconds, compared and
 * hashed over all three fields.
 */
package app.media2;

import app.worker.ErrorLog;
import kotlin.jvm.internal.Intrinsics;

public final class Standing {
    public final String callId;
    public final String shape;
    public final long postedAtMs;

    public Standing(String callId, String shape, long postedAtMs) {
        this.callId = callId;
        this.shape = shape;
        this.postedAtMs = postedAtMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Standing)) {
            return false;
        }
        Standing standing = (Standing) obj;
        if (!Intrinsics.areEqual(this.callId, standing.callId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shape, standing.shape)) {
            return false;
        }
        // Times must match to the millisecond, so the same call and shape posted at different
        // times are different values.
        return this.postedAtMs == standing.postedAtMs;
    }

    @Override
    public final int hashCode() {
        // Adds the time's Long.hashCode to the ErrorLog.mixHash of callId and shape. callId must
        // be non-null here.
        return Long.hashCode(this.postedAtMs) + ErrorLog.mixHash(this.callId.hashCode() * 31, 31, this.shape);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("Standing(callId=");
        sb2.append(this.callId);
        sb2.append(", shape=");
        sb2.append(this.shape);
        sb2.append(", postedAtMs=");
        // Ends with the numeric time and a closing parenthesis.
        return text.Strings.appendAndBuild(sb2, this.postedAtMs, ")");
    }
}
