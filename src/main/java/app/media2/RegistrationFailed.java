/*
 * Registration outcome for a failure: a value object holding a token and a reason, where two
 * instances are equal when both fields are equal, nulls compared through areEqual.
 */
package app.media2;

import kotlin.jvm.internal.Intrinsics;

public final class RegistrationFailed implements RegistrationOutcome {
    public final String reason;
    public final String token;

    public RegistrationFailed(String token, String reason) {
        this.token = token;
        this.reason = reason;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegistrationFailed)) {
            return false;
        }
        RegistrationFailed registrationFailed = (RegistrationFailed) obj;
        return Intrinsics.areEqual(this.token, registrationFailed.token) && Intrinsics.areEqual(this.reason, registrationFailed.reason);
    }

    public int hashCode() {
        // Combines the same two fields as equals, token times 31 plus reason, so equal objects
        // hash alike.
        return this.reason.hashCode() + (this.token.hashCode() * 31);
    }

    public String toString() {
        return "RegistrationFailed(token=" + this.token + ", reason=" + this.reason + ")";
    }
}
