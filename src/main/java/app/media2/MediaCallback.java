package app.media2;

import java.io.File;

/**
 * The backup-document save waiting for its save dialog: the reply of the "save" call and the
 * staged file to copy into the chosen document.
 */
public final class MediaCallback {
    public o4.o_2 result;
    public File file;

    /** Answers the save call with its outcome: "saved", "failed", "dismissed" or "unavailable". */
    public final void complete(String outcome) {
        this.result.success(outcome);
    }
}
