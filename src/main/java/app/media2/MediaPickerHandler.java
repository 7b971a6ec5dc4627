/*
 * Serves the media picker method channel. pickMedia and pickDocument launch a system picker and
 * keep one pending session. cancelPick ends that session, and every other method goes to the
 * activity's drop listener or is reported as not implemented. Starting a pick first ends any
 * earlier session with a "none" answer. A pick answers "failed" when its staging bounds don't
 * parse, and "unavailable" when eight or more timed calls are running or no picker app exists.
 * Otherwise the session is stored with its result handler, source kind, bounds and request code.
 */
package app.media2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.os.Looper;

import io.ixmelio.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.collections.MapsKt;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MediaPickerHandler implements MethodChannel.MethodCallHandler {
  public final Activity activity;
  public final ContentInfoReader contentInfoReader;
  public final Function2 pickerLauncher;
  public final MethodChannel channel;
  public MapDispatcher activeSession;
  public int requestCounter;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * A null activity fails first, inside ContentInfoReader's own context check, before the checks
   * here run.
   */
  public MediaPickerHandler(MainActivity activity, BinaryMessenger binaryMessenger) {
    ContentInfoReader contentInfoReader = new ContentInfoReader(activity);
    ActivityStarter activityStarter = new ActivityStarter(activity, 1);
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(binaryMessenger, "messenger");
    this.activity = activity;
    this.contentInfoReader = contentInfoReader;
    this.pickerLauncher = activityStarter;
    this.channel = new MethodChannel(binaryMessenger, "io.ixmelio/media_picker");
  }

  // Answers the session with "none" and fires its cancel listener, if any.
  public final void endSession(MapDispatcher session) {
    // The field is cleared only if it still points at this session, so ending an older session
    // leaves a newer one in place.
    if (this.activeSession == session) {
      this.activeSession = null;
    }
    session.dispatch(MapsKt.mapOf(new Pair("kind", "none")));
    CameraSelectionBuilder signal = session.buffer;
    Function0 listener;
    // Under the buffer's lock, the buffer is marked built and the stored listener is taken out, so
    // ending the same session again finds null and fires nothing.
    synchronized (signal) {
      signal.built = true;
      listener = (Function0) signal.state;
      signal.state = null;
    }
    // The listener runs after the lock is released.
    if (listener != null) {
      listener.invoke();
    }
  }

  public void onMethodCall(MethodCall methodCall,
      ResultHandler channelResult2) {
    Intrinsics.checkNotNullParameter(methodCall, "call");
    String method = methodCall.method;
    ShareSource kind = null;
    // cancelPick always answers null, whether or not a session was active.
    if (Intrinsics.areEqual(method, "cancelPick")) {
      MapDispatcher mapDispatcher = this.activeSession;
      if (mapDispatcher != null) {
        endSession(mapDispatcher);
      }
      channelResult2.success(null);
      return;
    }
    Intrinsics.checkNotNullExpressionValue(method, "method");
    if (method.equals("pickMedia")) {
      kind = ShareSource.PICK_MEDIA;
    } else if (method.equals("pickDocument")) {
      kind = ShareSource.PICK_DOCUMENT;
    }
    if (kind == null) {
      // Pastes and the drop bounds are the drop listener's verbs on this channel.
      MediaDropListener drops = ((MainActivity) activity).mediaSink;
      // Without a drop listener, any method other than the two picks and cancelPick is reported as
      // not implemented.
      if (drops != null) {
        drops.onMethodCall(methodCall, channelResult2);
        return;
      }
      channelResult2.notImplemented();
      return;
    }
    // The earlier session is ended before parsing, so a pick that then fails or is unavailable has
    // still answered the earlier one with "none".
    MapDispatcher previous = this.activeSession;
    if (previous != null) {
      endSession(previous);
    }
    CacheLimits request = WakeNotifications.parseStagingBounds(method, new CallArgs(methodCall, 2));
    if (request == null) {
      channelResult2.success(MapsKt.mapOf(new Pair("kind", "failed")));
      return;
    }
    if (TimedCall.activeCalls.get() >= 8) {
      WakeNotifications.logWarn("MediaPicker", "no picker was shown (unavailable: stuckCap)");
      channelResult2.success(MapsKt.mapOf(new Pair("kind", "unavailable")));
      return;
    }
    // Request codes cycle through 256 values starting at 4100.
    int requestCode = requestCounter++ % 256 + 4100;
    // If no activity can handle the intent, nothing is stored and the caller gets "unavailable".
    try {
      pickerLauncher.invoke(WakeNotifications.pickIntent(activity, kind), requestCode);
    } catch (ActivityNotFoundException e) {
      WakeNotifications.logWarn("MediaPicker", "no picker was shown (unavailable: noPickerApp)");
      channelResult2.success(MapsKt.mapOf(new Pair("kind", "unavailable")));
      return;
    }
    // A session is stored only after the launcher returned without throwing.
    this.activeSession = new MapDispatcher(channelResult2, kind, request, requestCode);
  }
}
