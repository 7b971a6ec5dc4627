/*
 * Immutable value pairing a push token with a new endpoint URL and an optional id. IntentParser
 * builds it as a RegistrationOutcome when a NEW_ENDPOINT intent parses cleanly, and equality and
 * hashing cover all three fields.
 */
package app.media2;

import app.worker.ErrorLog;
import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class EndpointUpdate implements RegistrationOutcome {
    public final String token;
    public final String endpoint;
    public final String id;

    public EndpointUpdate(String token, String endpoint, String id) {
        this.token = token;
        this.endpoint = endpoint;
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EndpointUpdate)) {
            return false;
        }
        EndpointUpdate endpointUpdate = (EndpointUpdate) obj;
        if (!Intrinsics.areEqual(this.token, endpointUpdate.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endpoint, endpointUpdate.endpoint)) {
            return false;
        }
        return Intrinsics.areEqual(this.id, endpointUpdate.id);
    }

    @Override
    public final int hashCode() {
        // Hashes token and endpoint through ErrorLog.mixHash, then adds the id's hash, or 0 when
        // id is null. Token must be non-null here because its hashCode is called directly.
        int a3 = ErrorLog.mixHash(this.token.hashCode() * 31, 31, this.endpoint);
        String str = this.id;
        return a3 + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        // Prints under the label NewEndpoint rather than the class name.
        StringBuilder sb2 = new StringBuilder("NewEndpoint(token=");
        sb2.append(this.token);
        sb2.append(", endpoint=");
        sb2.append(this.endpoint);
        sb2.append(", id=");
        return Strings.appendAndBuild(sb2, this.id, ")");
    }
}
