package app.library;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holder for library versions and a source of further library versions.
 */
public final class LibraryVersions {
    public final String versionString;
    public final MultiTypeWrapper versionSource;

    /**
     * Creates an instance with initial library versions.
     *
     * @param versions the libraries to list first
     * @param versionSource holds further library versions in a set
     */
    public LibraryVersions(Set<LibraryVersion> versions, MultiTypeWrapper versionSource) {
        versionString = formatVersions(versions);
        this.versionSource = versionSource;
    }

    /**
     * Joins each library as {@code name/version}, separated by spaces.
     */
    public static String formatVersions(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        // Follows the set's iteration order. Example: {a/1, b/2} gives "a/1 b/2"; an empty set
        // gives "".
        Iterator<LibraryVersion> iter = libraries.iterator();
        while (iter.hasNext()) {
            LibraryVersion library = iter.next();
            sb.append(library.libraryName);
            sb.append('/');
            sb.append(library.version);
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Formats the initial libraries followed by those currently held by the version source.
     */
    public final String getFullVersionString() {
        String fullVersionString = versionString;
        MultiTypeWrapper source = versionSource;
        Set<LibraryVersion> extra;
        // Locks the set itself, so code adding to it must synchronize on the same object. The
        // delegate must be a HashSet or the cast fails.
        synchronized ((HashSet) source.delegate) {
            extra = Collections.unmodifiableSet((HashSet) source.delegate);
        }
        // With no extra libraries the initial string is returned unchanged, with no trailing
        // space.
        if (extra.isEmpty()) {
            return fullVersionString;
        }
        // Example: initial "a/1" with extras {b/2} gives "a/1 b/2".
        StringBuilder builder = new StringBuilder().append(fullVersionString).append(' ');
        Set<LibraryVersion> current;
        synchronized ((HashSet) source.delegate) {
            // A copy, so an addition made after the lock is released cannot reach the iteration.
            current = Collections.unmodifiableSet(new HashSet<LibraryVersion>((HashSet) source.delegate));
        }
        return builder.append(formatVersions(current)).toString();
    }
}
