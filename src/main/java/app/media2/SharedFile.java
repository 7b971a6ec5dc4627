/*
 * Holds one opened shared file and closes its descriptor without letting a close failure escape.
 */
package app.media2;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import app.worker.ErrorLog;
import kotlin.jvm.internal.Intrinsics;

/** An opened shared file: the descriptor plus the metadata it reported. */
public final class SharedFile {
    public final Uri uri;
    public final AssetFileDescriptor descriptor;
    public final String name;
    public final String mimeType;
    public final Long size;
    
    public void close() {
        try {
            descriptor.close();
        } catch (Exception e) {
            // Only the exception's simple class name is logged, not its message.
            ErrorLog.logParts("a share descriptor close failed (", e.getClass().getSimpleName(), ")", "ShareIntake");
        }
    }
    
    /**
     * Only uri must be non-null; name, size and MIME type may be null, as when the file-info query
     * fails.
     */
    public SharedFile(Uri uri, AssetFileDescriptor descriptor, String name, Long size, String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
        this.descriptor = descriptor;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
    }
}
