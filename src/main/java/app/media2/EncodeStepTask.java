/*
 * Runs one step of a VideoEncodeSession chosen by mode, touching the session's fields without
 * locks. Mode 1 starts the transformer toward the output path and posts a mode-2 step; each mode-2
 * step either finishes the session or posts the next, chaining polls on its handler. Mode 0 calls
 * c() on any transformer and finishes with kind "cancelled".
 */
package app.media2;

import android.os.Handler;
import app.worker.ErrorLog;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * One step of an encode session: mode 0 cancels it, mode 1 starts the encode, any other mode
 * polls progress and stops the encode once it runs past its wall-clock bound.
 */
public final class EncodeStepTask implements Runnable {
    public final VideoEncodeSession session;
    public final int mode;

    public EncodeStepTask(VideoEncodeSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                VideoEncodeSession session = this.session;
                if (session.finished) return;
                k2.o0_2 activeTransformer = session.activeTransformer;
                if (activeTransformer != null) {
                    activeTransformer.c();
                }
                session.finish(
                        MapsKt.mapOf(
                                new Pair("kind", "cancelled")));
                return;
            }
            case 1: {
                VideoEncodeSession session = this.session;
                try {
                    synchronized (W0.a_2.g) {
                        W0.a_2.h = Integer.MAX_VALUE;
                    }
                    // startMs is set before the first poll, which measures elapsed time from it.
                    session.startMs = ((Number) session.clock.invoke()).longValue();
                    session.endSeen = (Boolean) session.cancelProbe.invoke();
                    k2.o0_2 pipeline = session.buildPipeline();
                    // Stored before h(...) runs so that a later cancel step can call c() on it.
                    session.activeTransformer = pipeline;
                    pipeline.h(session.buildComposition(), session.request.output.getPath());
                    Handler handler = session.handler;
                    handler.postDelayed(new EncodeStepTask(session, 2), session.request.stepMs);
                } catch (Exception error) {
                    String cls = error.getClass().getSimpleName();
                    ErrorLog.logParts("an encode did not start (", cls, ")", "MediaPrepare");
                    session.finish(ThumbnailUtils.failureInfo("other"));
                }
                return;
            }
            default: {
                VideoEncodeSession session = this.session;
                X0.n counter = session.counter;
                SizeTracker timer = session.progressTimer;
                if (session.finished) return;
                // endSeen only ever latches to true here.
                if (((Boolean) session.cancelProbe.invoke()).booleanValue()) {
                    session.endSeen = true;
                }
                // The tracker's limitBytes is the bound in ms here: with startMs 10000 and
                // limitBytes 30000, a reading of 40001 gives 30001 and stops the encode.
                if (((Number) session.clock.invoke()).longValue() - session.startMs > timer.limitBytes) {
                    // The stop is recorded before snapshot() so the result can carry it; a null
                    // snapshot falls back to a plain "wallClock" failure.
                    timer.recordStop("wallClock");
                    k2.o0_2 activeTransformer = session.activeTransformer;
                    if (activeTransformer != null) {
                        activeTransformer.c();
                    }
                    Map maybeReason = timer.snapshot();
                    if (maybeReason == null) {
                        maybeReason = ThumbnailUtils.failureInfo("wallClock");
                    }
                    session.finish(maybeReason);
                    return;
                }
                k2.o0_2 activeTransformer = session.activeTransformer;
                // Only a return of 2 from e(counter) sends counter.a to the sink; otherwise
                // nothing is reported this round but polling still continues.
                if (activeTransformer != null && activeTransformer.e(counter) == 2) {
                    session.sink.invoke(counter.a);
                }
                Handler handler = session.handler;
                handler.postDelayed(new EncodeStepTask(session, 2), session.request.stepMs);
                return;
            }
        }
    }
}
