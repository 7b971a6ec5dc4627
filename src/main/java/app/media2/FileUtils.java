package app.media2;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Regex;

/** Files the app once left in its cache, and how they are removed. */
public final class FileUtils {
    /**
     * The name of a directory that the image picker of earlier releases created per pick: a
     * random UUID in its lower-case string form.
     */
    public static final Regex uuidPattern =
            new Regex("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");

    private FileUtils() {
    }

    /** Deletes the directory with everything below it; true when all of it is gone. */
    public static boolean deleteTree(File directory) {
        return FilesKt.deleteRecursively(directory);
    }
}
