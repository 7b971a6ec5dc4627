/*
 * Runs one content-resolver query for a URI, with kind choosing it: 1 reads file info through the
 * provider, 2 opens a read-only asset file descriptor, and 0 or any other value returns the MIME
 * type. Checked exceptions leave invoke unchanged through sneakyThrow.
 */
package app.media2;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

public final class UriQueryTask implements Function0 {
    public final int kind;
    public final ContentInfoReader provider;
    public final Uri uri;

    public UriQueryTask(ContentInfoReader contentInfoReader, Uri uri, int kind) {
        this.kind = kind;
        this.provider = contentInfoReader;
        this.uri = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            switch (kind) {
                case 1:
                    return provider.queryFileInfo(uri);
                case 2:
                    // The caller receives the open descriptor and must close it; a
                    // FileNotFoundException passes through unchanged.
                    return provider.context.getContentResolver().openAssetFileDescriptor(uri, "r");
                case 0:
                default:
                    // MIME type of the content, or null when the resolver fails
                    String type = null;
                    try {
                        // getType returns null for an unknown type as well; any Exception from the
                        // resolver also becomes null, while other throwables reach the outer
                        // catch.
                        return provider.context.getContentResolver().getType(uri);
                    } catch (Exception unused) {
                        return type;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
