/*
 * Registration outcome for an unregistered state, holding only a token; equality and hash code
 * both rest on that token alone.
 */
package app.media2;

import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class Unregistered implements RegistrationOutcome {
    public final String token;

    public Unregistered(String token) {
        this.token = token;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Unregistered)) {
            return false;
        }
        return Intrinsics.areEqual(this.token, ((Unregistered) obj).token);
    }

    public int hashCode() {
        return this.token.hashCode();
    }

    public String toString() {
        // A token t1 gives the text Unregistered(token=t1).
        return Strings.concat("Unregistered(token=", this.token, ")");
    }
}
