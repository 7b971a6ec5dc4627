/*
 * Registration outcome for a temporary unavailability, holding only a token; equality and hash
 * code both rest on that token alone.
 */
package app.media2;

import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class TempUnavailable implements RegistrationOutcome {
    public final String token;

    public TempUnavailable(String token) {
        this.token = token;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TempUnavailable)) {
            return false;
        }
        return Intrinsics.areEqual(this.token, ((TempUnavailable) obj).token);
    }

    public int hashCode() {
        return this.token.hashCode();
    }

    public String toString() {
        // A token t1 gives the text TempUnavailable(token=t1).
        return Strings.concat("TempUnavailable(token=", this.token, ")");
    }
}
