/*
 * Immutable value pairing a library name with a version; equality and hashing both use the two
 * fields, so instances can serve as set or map keys.
 */
package app.library;

/**
 * A library name paired with a version.
 */
public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return (this.libraryName.equals(that.libraryName))
                    && (this.version.equals(that.version));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts at 1 and multiplies by 1000003 before XOR-ing in each field's hash, so swapping
        // name and version gives a different hash; int overflow simply wraps.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.libraryName.hashCode();
        h$ *= 1000003;
        h$ ^= this.version.hashCode();
        return h$;
    }

    @Override
    public final String toString() {
        return "LibraryVersion{"
                + "libraryName=" + libraryName + ", "
                + "version=" + version
                + "}";
    }
}
