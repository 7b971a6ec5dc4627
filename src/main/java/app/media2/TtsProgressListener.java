/*
 * Relays TextToSpeech progress callbacks onto the controller's main handler, so the follow-up work
 * runs on that handler's thread and not on the engine's callback thread. Done, stop and the older
 * error callback post a ProgressTask with kinds 1, 2 and 0; the newer error callback posts a
 * TaskRunnable carrying an error code. onStart does nothing.
 */
package app.media2;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public final class TtsProgressListener extends UtteranceProgressListener {
  public final ReadAloudController host;

  public TtsProgressListener(ReadAloudController controller) {
    this.host = controller;
  }

  @Override
  public void onStart(String utteranceId) {}

  @Override
  public void onDone(String utteranceId) {
    host.mainHandler.post(
        new ProgressTask(host, utteranceId, /* kind= */ 1));
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onError(String utteranceId) {
    host.mainHandler.post(
        new ProgressTask(host, utteranceId, /* kind= */ 0));
  }

  @Override
  public void onStop(String utteranceId, boolean interrupted) {
    host.mainHandler.post(
        new ProgressTask(host, utteranceId, /* kind= */ 2));
  }

  @Override
  public void onError(String utteranceId, int errorCode) {
    // ERROR_NOT_INSTALLED_YET maps to "noVoice", and every other error code maps to "engine".
    String code =
        errorCode == TextToSpeech.ERROR_NOT_INSTALLED_YET ? "noVoice" : "engine";
    host.mainHandler.post(
        new TaskRunnable(host, utteranceId, code, 6));
  }
}
