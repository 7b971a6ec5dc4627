/*
 * Defers receiving one shared file. The captured reader, size cap, cache file, output file and
 * counter are held until invoke, which passes them with the file's URI and MIME type to
 * NotificationHelper.receiveSharedMediaGuarded and returns its result.
 */
package app.media2;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;
import kotlin.jvm.functions.Function0;

public final class DescriptorCallable implements Function0 {
    public final ContentInfoReader resolver;
    public final SharedFile shared;
    public final long maxBytes;
    public final File cacheFile;
    public final AtomicLong counter;
    public final File outputFile;
    
    public DescriptorCallable(ContentInfoReader resolver, SharedFile shared, long maxBytes, File cacheFile, AtomicLong counter, File outputFile) {
        this.resolver = resolver;
        this.shared = shared;
        this.maxBytes = maxBytes;
        this.cacheFile = cacheFile;
        this.counter = counter;
        this.outputFile = outputFile;
    }
    @Override
    public Object invoke() {
        SharedFile shared = this.shared;
        // URI and MIME type are taken from the captured SharedFile when invoke runs.
        Uri uri = shared.uri;
        return NotificationHelper.receiveSharedMediaGuarded(resolver, uri, maxBytes, cacheFile, shared.mimeType, shared, counter, outputFile);
    }
}
