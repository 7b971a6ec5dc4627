/*
 * Runnable that reports read-aloud progress back to its controller. Mode 0 ends the job as failed
 * by the engine, mode 1 ends it as done once the last chunk's utterance completes, and any other
 * mode ends it as cancelled. argument carries the utterance id, which is passed to finishJob.
 */
package app.media2;

import java.util.List;

import app.speech.ReadAloudJob;
import kotlin.Pair;
import kotlin.text.StringsKt;

public final class ProgressTask implements Runnable {
    public final int mode;
    public final ReadAloudController owner;
    public final String argument;

    public ProgressTask(ReadAloudController owner, String argument, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String str = this.argument;
        ReadAloudController controller = this.owner;
        switch (mode) {
            case 0:
                ReadAloudController.finishJob(controller, str, "failed", "engine");
                return;
            case 1:
                ReadAloudJob job = controller.job;
                if (job != null) {
                    // The utterance id has the form "<job id>:<chunk index>".
                    Pair pair = null;
                    List parts;
                    Integer first;
                    Integer second;
                    // Split with limit 0 keeps every part, so "7:2:1" yields three parts and is
                    // ignored. Any part that is not an int is ignored too.
                    if (str != null && (parts = StringsKt.split(str, new char[]{':'}, false, 0)).size() == 2
                            && (first = StringsKt.toIntOrNull((String) parts.get(0))) != null
                            && (second = StringsKt.toIntOrNull((String) parts.get(1))) != null) {
                        pair = new Pair(first, second);
                    }
                    // Only the current job's final chunk finishes it. For job 7 with 3 chunks,
                    // "7:2" finishes, while "7:1" and "8:2" do nothing.
                    if (pair != null && ((Number) pair.getFirst()).intValue() == job.id && ((Number) pair.getSecond()).intValue() == job.chunkCount - 1) {
                        ReadAloudController.finishJob(controller, str, "done", null);
                        return;
                    }
                    return;
                }
                return;
            default:
                ReadAloudController.finishJob(controller, str, "cancelled", null);
                return;
        }
    }
}
