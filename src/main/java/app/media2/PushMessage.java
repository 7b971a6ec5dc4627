/*
 * Immutable record of one pushed message: token, raw body bytes and an optional id. IntentParser
 * builds it only after the 1..4096 byte check.
 */
package app.media2;

import java.util.Arrays;

import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class PushMessage implements RegistrationOutcome {
    public final String token;
    public final byte[] body;
    public final String id;

    public PushMessage(String token, String id, byte[] body) {
        this.token = token;
        this.body = body;
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushMessage)) {
            return false;
        }
        PushMessage pushMessage = (PushMessage) obj;
        if (!Intrinsics.areEqual(this.token, pushMessage.token)) {
            return false;
        }
        // For arrays this equals test is reference identity, so two messages holding separate
        // arrays with the same bytes compare unequal.
        if (!Intrinsics.areEqual(this.body, pushMessage.body)) {
            return false;
        }
        return Intrinsics.areEqual(this.id, pushMessage.id);
    }

    @Override
    public final int hashCode() {
        // The hash mixes array contents. For example, token hash 1, body hash 2 and a null id give
        // (2 + 1*31)*31 + 0 = 1023.
        int hashCode = ((Arrays.hashCode(this.body) + (this.token.hashCode() * 31)) * 31) + 0;
        String str = this.id;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        // Prints under the label Message, with the body shown element by element.
        String arrays = Arrays.toString(this.body);
        StringBuilder sb2 = new StringBuilder("Message(token=");
        sb2.append(this.token);
        sb2.append(", body=");
        sb2.append(arrays);
        sb2.append(", id=");
        return Strings.appendAndBuild(sb2, this.id, ")");
    }
}
