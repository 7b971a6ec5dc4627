package app.media2;

import io.ixmelio.ScreenOnFlags;

/**
 * The feedback channel's screen hold. It is one reason among the others in the activity's
 * ScreenOnFlags, so turning it off never clears a hold that a voice take or read-aloud still
 * needs.
 */
public final class FeedbackMethodHandler {
    public final ScreenOnFlags screenOn;

    public FeedbackMethodHandler(ScreenOnFlags screenOn) {
        this.screenOn = screenOn;
    }

    /** Called from the channel handler, on the main thread. */
    public final void setKeepScreenOn(Boolean on) {
        screenOn.putFlag("feedback", on.booleanValue());
    }
}
