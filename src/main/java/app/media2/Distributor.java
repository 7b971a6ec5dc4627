/*
 * Value type that pairs a package name with a label, with equality, hashing and text form all
 * built from both fields.
 */
package app.media2;

import app.worker.ErrorLog;
import kotlin.jvm.internal.Intrinsics;

public final class Distributor {
    public final String label;
    public final String packageName;

    public Distributor(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    /**
     * Both fields must match; areEqual also treats two nulls as equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Distributor)) {
            return false;
        }
        Distributor distributor = (Distributor) obj;
        if (!Intrinsics.areEqual(this.packageName, distributor.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, distributor.label)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same two fields as equals, as packageName hash times 31 plus label hash, so equal
     * instances hash alike.
     */
    public final int hashCode() {
        return this.label.hashCode() + (this.packageName.hashCode() * 31);
    }

    public final String toString() {
        return ErrorLog.concat("Distributor(packageName=", this.packageName, ", label=", this.label, ")");
    }
}
