package app.media2;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/** The typed (API 33+) reads of a share intent's STREAM extra. */
public final class StreamExtras {
    private StreamExtras() {
    }

    public static Uri getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static ArrayList<Uri> getStreamUris(Intent intent) {
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
