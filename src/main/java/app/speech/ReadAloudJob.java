package app.speech;

/**
 * The read-aloud job being spoken: the Dart job id and how many chunks were queued. Its
 * utterances are named "id:index", so the job is done when chunk chunkCount - 1 is.
 */
public final class ReadAloudJob {
    public final int id;
    public final int chunkCount;

    /** Kept as given; nothing reads it. */
    public final int flags;

    public ReadAloudJob(int id, int chunkCount, int flags) {
        this.id = id;
        this.chunkCount = chunkCount;
        this.flags = flags;
    }
}
