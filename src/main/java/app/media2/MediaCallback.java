package app.media2;

import java.io.File;
import io.flutter.plugin.common.MethodChannel;

/**
 * The backup-document save waiting for its save dialog: the reply of the "save" call and the
 * staged file to copy into the chosen document.
 */
public final class MediaCallback {
    public MethodChannel.Result result;
    public File file;

    /** Answers the save call with its outcome: "saved", "failed", "dismissed" or "unavailable". */
    public final void complete(String outcome) {
        this.result.success(outcome);
    }
}
