package app.media2;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;
import kotlin.jvm.functions.Function0;

/**
 * Deferred task that holds its arguments until run; a() passes them all to
 * NotificationHelper.receiveSharedMediaGuarded and returns whatever that call returns.
 */
public final class RingCheckTask implements Function0 {
    public final File file;
    public final CacheLimits location;
    public final SharedFile gateConfig;
    public final ContentInfoReader settings;
    public final Uri uri;
    public final AtomicLong counter;
    public final String tag;
    public final long timeoutMillis;

    public RingCheckTask(ContentInfoReader settings, Uri uri,
                         long timeoutMillis, CacheLimits location, String
                                 tag, SharedFile gateConfig,
                         AtomicLong counter, File file) {
        this.settings = settings;
        this.uri = uri;
        this.timeoutMillis = timeoutMillis;
        this.location = location;
        this.tag = tag;
        this.gateConfig = gateConfig;
        this.counter = counter;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        File progressFile = this.file;
        // Only location.directory is passed, and it is read when a() runs, not when the task is
        // built.
        return NotificationHelper.receiveSharedMediaGuarded(this
                        .settings,
                this.uri,
                this.timeoutMillis,
                this.location.directory,
                this.tag,
                this.gateConfig,
                this.counter,
                progressFile);
    }
}
