/*
 * Builds a full-screen incoming-call screen in code for rings that no live engine can take, and
 * keeps the screen on while it shows. armTimeout sets the per-launch state and schedules finishing
 * 30 seconds after the ring's post time; it runs from onCreate and again from onNewIntent.
 * continueWhenUnlocked reads the standing partition key, clears the ring and waits for keyguard
 * dismissal, and then proceedToApp records an owed answer and opens MainActivity. The finished
 * flag stops every later step once the screen has begun closing.
 * NotificationHelper.closedActivityRef names the live instance from onCreate until onDestroy.
 */
package io.ixmelio;

import app.worker.ErrorLog;

import app.media2.ActionClickListener;
import app.media2.ActivityFinishTask;
import app.media2.ActivityCloseTask;
import app.media2.InsetsPaddingListener;
import app.media2.KeyguardDismissListener;
import app.media2.NotificationHelper;
import app.media2.OwedAnswer;
import app.media2.ScreenOffWatcher;
import app.media2.ContextCallback;
import app.media2.WakeNotifications;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class ClosedRingActivity extends Activity {

  /**
   * Ids are generated once, when the class initializes, and are shared by every instance.
   */
  public static final int answerButtonId = View.generateViewId();

  public static final int declineButtonId = View.generateViewId();

  public static final int appIconId = View.generateViewId();

  // Read once per launch, and only when the ring is not stale.
  public byte[] partitionKey;

  /**
   * Guards the read so that repeated Answer actions within one launch keep the first result, even
   * a null one; armTimeout resets it.
   */
  public boolean partitionKeyRead;

  // Finishes the screen once the ring's time is up.
  public final ActivityFinishTask ringBackCancellation =
      new ActivityFinishTask(this, 2);

  /**
   * Taken from the launch intent in armTimeout. When true, no partition key is read, a screen-off
   * watch is registered, and clearClosedRing is told so.
   */
  public boolean staleLive;

  // Set once the screen stops acting on the ring.
  public boolean finished;

  /**
   * A main-looper handler owns the timeout task, so removeCallbacks here cancels what armTimeout
   * posted.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Builds a round action button: a 64 dp disc at the top of the background tinted with the fill
   * color, a 28 dp icon above the label, and a click that runs the given action.
   */
  public static final Button makeActionButton(
      ClosedRingActivity activity, Typeface labelFont, int labelColor, int labelId, int buttonId,
      int fillColor, int iconId, Function0 action) {
    Button button = new Button(activity);
    button.setId(buttonId);
    button.setText(labelId);
    button.setContentDescription(activity.getString(labelId));
    button.setAllCaps(false);
    button.setTypeface(labelFont);
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
    button.setTextColor(labelColor);
    button.setStateListAnimator(null);
    int diameter = activity.toPixels(64);
    GradientDrawable iconDisc = new GradientDrawable();
    iconDisc.setShape(GradientDrawable.OVAL);
    LayerDrawable background = new LayerDrawable(new Drawable[] { iconDisc });
    background.setLayerGravity(0, android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP);
    background.setLayerSize(0, diameter, diameter);
    button.setBackground(background);
    button.setBackgroundTintList(ColorStateList.valueOf(activity.getColor(fillColor)));
    // The icon sits above the label, on the disc.
    Drawable icon = activity.getDrawable(iconId);
    Intrinsics.checkNotNull(icon);
    // mutate gives this button its own drawable state, so the tint does not change the same icon
    // drawn elsewhere.
    icon = icon.mutate();
    icon.setTint(activity.getColor(R.color.claude_icon_tint));
    int iconSize = activity.toPixels(28);
    icon.setBounds(0, 0, iconSize, iconSize);
    button.setCompoundDrawables(null, icon, null, null);
    int verticalPadding = activity.toPixels(18);
    // The gap is 8 dp plus the 18 dp top padding, 26 dp in all. The 28 dp icon spans 18 to 46 dp,
    // so the label starts at 72 dp, below the 64 dp disc.
    button.setCompoundDrawablePadding(activity.toPixels(8) + verticalPadding);
    button.setPadding(activity.toPixels(8), verticalPadding, activity.toPixels(8), activity.toPixels(8));
    button.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP);
    // At least as large as the disc.
    button.setMinWidth(diameter);
    button.setMinimumWidth(diameter);
    button.setMinHeight(diameter);
    button.setMinimumHeight(diameter);
    button.setOnClickListener(new ActionClickListener(action));
    return button;
  }

  /**
   * A centered text view with 8 dp above and below, used for the app name, the heading and the
   * caption.
   */
  public static final TextView makeLabel(
      ClosedRingActivity activity, String text, float sizeSp, Typeface typeface, int color) {
    TextView view = new TextView(activity);
    view.setText(text);
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    view.setTypeface(typeface);
    view.setTextColor(color);
    view.setGravity(android.view.Gravity.CENTER);
    view.setPadding(0, activity.toPixels(8), 0, activity.toPixels(8));
    return view;
  }

  // Answer: asks for the keyguard to be dismissed first when it is showing.
  public final void continueWhenUnlocked() {
    // A screen already closing ignores further Answer taps and answer launches.
    if (finished) {
      return;
    }
    KeyguardManager keyguard = null;
    if (!partitionKeyRead) {
      partitionKeyRead = true;
      // A stale ring never reads the partition, so proceedToApp logs noPartition for it.
      partitionKey = staleLive ? null : NotificationHelper.INSTANCE.readStandingPartition(this);
    }
    // Runs before any keyguard prompt, so it happens whether or not the dismissal later succeeds.
    NotificationHelper.INSTANCE.clearClosedRing(this, staleLive);
    Object service = getSystemService(KEYGUARD_SERVICE);
    if (service instanceof KeyguardManager) {
      keyguard = (KeyguardManager) service;
    }
    // On API 26 and up a locked keyguard is asked to dismiss, and KeyguardDismissListener carries
    // on from there. Below 26, or when unlocked, proceedToApp runs now and records an answer only
    // if a keyguard service was found and reports unlocked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguard != null && keyguard.isKeyguardLocked()) {
      keyguard.requestDismissKeyguard(this, new KeyguardDismissListener(this));
      return;
    }
    proceedToApp(keyguard != null && !keyguard.isKeyguardLocked());
  }

  /**
   * Converts dp to pixels for this display and truncates; at density 2.75, 64 dp gives 176 px.
   */
  public final int toPixels(int dp) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    float converted =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    return (int) converted;
  }

  /**
   * Reads a font from the Flutter asset bundle; a missing or unreadable file is logged and the
   * fallback is returned, so the screen still draws.
   */
  public final Typeface loadFont(String file, Typeface fallback) {
    try {
      Typeface loaded = Typeface.createFromAsset(
          getAssets(), "flutter_assets/assets/fonts/".concat(file));
      Intrinsics.checkNotNull(loaded);
      return loaded;
    } catch (RuntimeException e) {
      WakeNotifications.logWarn(
          "ixmelio",
          ErrorLog.concat(
              "call ring: the closed-arm face ",
              file,
              " could not be read (",
              e.getClass().getSimpleName(),
              ")"));
      return fallback;
    }
  }

  // Records the owed answer when unlocked, then opens the app and closes the screen.
  public final void proceedToApp(boolean unlocked) {
    if (finished) {
      return;
    }
    if (unlocked) {
      byte[] key = partitionKey;
      long postedAt = getIntent().getLongExtra("io.ixmelio.call.ring.closed.postedAt", -1L);
      // An owed answer is written only with an 8-byte key and a known post time. The key is
      // copied, so later changes to the field cannot reach the stored record.
      if (key != null && key.length == 8 && postedAt >= 0L) {
        synchronized (WakeNotifications.owedAnswerLock) {
          byte[] keyCopy = Arrays.copyOf(key, key.length);
          WakeNotifications.owedAnswer = new OwedAnswer(postedAt, keyCopy);
        }
        WakeNotifications.logInfo("ixmelio", "call ring: owed answer outcome=recorded");
      } else {
        WakeNotifications.logWarn("ixmelio", "call ring: owed answer outcome=noPartition");
      }
    }
    Intent mainIntent = new Intent(this, MainActivity.class);
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(mainIntent);
    if (!finished) {
      // stopScreen sets finished, cancels the timeout and drops keep-screen-on before the ring
      // state is reset and cleared.
      stopScreen();
      NotificationHelper.INSTANCE.resetClosedRing(this);
      NotificationHelper.INSTANCE.clearClosedRing(this, staleLive);
      finish();
    }
  }

  /**
   * Marks the screen done and undoes the handler and window setup. The stale screen-off watch is
   * left for onDestroy to release.
   */
  public final void stopScreen() {
    finished = true;
    mainHandler.removeCallbacks(ringBackCancellation);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  // Arms the 30 second timeout from the ring's post time; finishes at once when it has passed.
  public final boolean armTimeout(Intent intent) {
    // Per-launch state is reset here because onNewIntent reuses this instance; the key-read guard
    // starts over too.
    staleLive = intent.getBooleanExtra("io.ixmelio.call.ring.closed.staleLive", false);
    partitionKeyRead = false;
    partitionKey = null;
    long now = SystemClock.elapsedRealtime();
    long postedAt = intent.getLongExtra("io.ixmelio.call.ring.closed.postedAt", -1L);
    long remaining = 30000L;
    if (postedAt >= 0L) {
      // Time left counts from the post time, so a ring posted 12,000 ms ago leaves 18,000 ms;
      // without a post time the full 30,000 ms is used.
      remaining = 30000L - (now - postedAt);
    }
    // A launch already past 30 seconds closes the screen and clears the ring before any view is
    // built; false tells the caller to stop.
    if (remaining <= 0L) {
      finished = true;
      NotificationHelper.INSTANCE.clearClosedRing(this, staleLive);
      finish();
      return false;
    }
    if (staleLive) {
      // The watcher gets the post time, or now when the post time is unknown.
      long since = postedAt >= 0L ? postedAt : now;
      ScreenOffWatcher.register(this, "stale", new ContextCallback(since, 0));
    }
    mainHandler.postDelayed(ringBackCancellation, remaining);
    return true;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate and before the timeout check, so it applies even when the screen
    // closes at once.
    WakeNotifications.enableShowOverLock(this);
    super.onCreate(savedInstanceState);
    Intent closedRingIntent = getIntent();
    Intrinsics.checkNotNullExpressionValue(closedRingIntent, "getIntent(...)");
    // A ring past its time finishes here, with no layout and no closedActivityRef registration.
    if (!armTimeout(closedRingIntent)) return;

    synchronized (NotificationHelper.stateLock) {
      // Set under the state lock. onDestroy clears it only while it still names this instance, so
      // an older screen cannot unregister a newer one.
      NotificationHelper.closedActivityRef = new WeakReference<>(this);
    }
    setTitle(R.string.call_ring_closed_screen_title);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Whether the phone is locked only picks the caption; null when it cannot
    // be read.
    Boolean deviceLocked;
    try {
      Object service = getSystemService(KEYGUARD_SERVICE);
      KeyguardManager keyguard;
      if (service instanceof KeyguardManager) {
        keyguard = (KeyguardManager) service;
      } else {
        keyguard = null;
      }
      if (keyguard != null) {
        // Any failure while reading this falls back to null, which picks the locked caption below.
        deviceLocked = keyguard.isDeviceLocked();
      } else {
        deviceLocked = null;
      }
    } catch (Throwable t) {
      ErrorLog.logParts(
          "call ring: whether the phone is locked could not be read (",
          t.getClass().getSimpleName(),
          ")",
          "ixmelio");
      deviceLocked = null;
    }
    int background = getColor(R.color.claude_ink);
    int cream = getColor(R.color.claude_cream);
    Typeface defaultBold = Typeface.DEFAULT_BOLD;
    Intrinsics.checkNotNullExpressionValue(defaultBold, "DEFAULT_BOLD");
    Typeface display = loadFont("Onest-Bold.ttf", defaultBold);
    Typeface defaultRegular = Typeface.DEFAULT;
    Intrinsics.checkNotNullExpressionValue(defaultRegular, "DEFAULT");
    Typeface text = loadFont("Geist-Regular.ttf", defaultRegular);
    Typeface semibold = loadFont("Geist-SemiBold.ttf", defaultBold);
    ImageView appIcon = new ImageView(this);
    appIcon.setId(appIconId);
    appIcon.setImageResource(R.drawable.ic_call_ring_foreground);
    appIcon.setImageTintList(ColorStateList.valueOf(cream));
    GradientDrawable logoDisc = new GradientDrawable();
    logoDisc.setShape(GradientDrawable.OVAL);
    logoDisc.setColor(getColor(R.color.claude_logo_disc));
    appIcon.setBackground(logoDisc);
    int iconInset = toPixels(24);
    appIcon.setPadding(iconInset, iconInset, iconInset, iconInset);
    appIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    LinearLayout content = new LinearLayout(this);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setGravity(android.view.Gravity.CENTER);
    LinearLayout.LayoutParams logoParams =
        new LinearLayout.LayoutParams(toPixels(96), toPixels(96));
    logoParams.bottomMargin = toPixels(16);
    content.addView(appIcon, logoParams);
    android.content.pm.ApplicationInfo applicationInfo = getApplicationInfo();
    PackageManager packageManager = getPackageManager();
    CharSequence rawAppLabel = applicationInfo.loadLabel(packageManager);
    String appLabel = null;
    if (rawAppLabel != null) {
      appLabel = rawAppLabel.toString();
    }
    // A null or blank label falls back to the string resource.
    if (appLabel == null) {
      appLabel = getString(R.string.call_ring_closed_screen_fallback_app_name);
      Intrinsics.checkNotNullExpressionValue(appLabel, "getString(...)");
    } else {
      if (StringsKt.isBlank(appLabel)) {
        appLabel = null;
      }
      if (appLabel == null) {
        appLabel = getString(R.string.call_ring_closed_screen_fallback_app_name);
        Intrinsics.checkNotNullExpressionValue(appLabel, "getString(...)");
      }
    }
    content.addView(makeLabel(this, appLabel, 28f, display, cream));
    String heading = getString(R.string.call_ring_closed_screen_title);
    Intrinsics.checkNotNullExpressionValue(heading, "getString(...)");
    content.addView(makeLabel(this, heading, 20f, text, cream));
    // Only a definite false picks the unlocked caption; true and null both give the locked one.
    int captionId =
        Intrinsics.areEqual(deviceLocked, Boolean.FALSE)
            ? R.string.call_ring_closed_screen_unlocked
            : R.string.call_ring_closed_screen_locked;
    String caption = getString(captionId);
    Intrinsics.checkNotNullExpressionValue(caption, "getString(...)");
    int mutedCream = getColor(R.color.claude_cream_muted);
    content.addView(makeLabel(this, caption, 16f, text, mutedCream));
    ScrollView scrollView = new ScrollView(this);
    scrollView.setFillViewport(true);
    scrollView.addView(
        content,
        new android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    LinearLayout actionRow = new LinearLayout(this);
    actionRow.setOrientation(LinearLayout.HORIZONTAL);
    // Decline and Answer share one row, each with zero width and weight 1, so they split it
    // evenly.
    Button declineButton =
        makeActionButton(
            this, semibold, cream, R.string.call_ring_closed_screen_decline, declineButtonId,
            R.color.claude_rose, R.drawable.ic_call_ring_decline, new ActivityCloseTask(this, 0));
    actionRow.addView(
        declineButton,
        new LinearLayout.LayoutParams(
            0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    Button answerButton =
        makeActionButton(
            this, semibold, cream, R.string.call_ring_closed_screen_answer, answerButtonId,
            R.color.claude_green, R.drawable.ic_call_ring_answer, new ActivityCloseTask(this, 1));
    actionRow.addView(
        answerButton,
        new LinearLayout.LayoutParams(
            0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    int padding = toPixels(24);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(background);
    root.setPadding(padding, padding, padding, padding);
    // Edge to edge under the system bars: the padding follows the window insets.
    root.setOnApplyWindowInsetsListener(
        new InsetsPaddingListener(padding));
    // The scroll area has zero height and weight 1, so it fills the space left above the action
    // row, which keeps its natural height.
    root.addView(
        scrollView,
        new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    root.addView(
        actionRow,
        new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(root);

    // An answer launch acts as tapping Answer here.
    if (getIntent().getBooleanExtra("io.ixmelio.call.ring.closed.answer", false)) {
      continueWhenUnlocked();
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    Intrinsics.checkNotNullParameter(intent, "intent");
    super.onNewIntent(intent);
    // setIntent makes getIntent return the new launch, which proceedToApp reads for the post time.
    setIntent(intent);
    // Cancelled before re-arming, so the old ring's deadline cannot close the screen for the new
    // one.
    mainHandler.removeCallbacks(ringBackCancellation);
    // The previous launch's stale registration goes; the new one decides its own.
    if (staleLive) ScreenOffWatcher.unregister(this, "stale");
    // A new launch already past its time closes the screen, and its answer extra is not acted on.
    if (!armTimeout(intent)) return;
    if (intent.getBooleanExtra("io.ixmelio.call.ring.closed.answer", false)) {
      continueWhenUnlocked();
    }
  }

  @Override
  public final void onDestroy() {
    // The timeout and the stale watch are released here too, since the screen can be destroyed
    // without reaching stopScreen.
    mainHandler.removeCallbacks(ringBackCancellation);
    if (staleLive) {
      ScreenOffWatcher.unregister(this, "stale");
    }
    // Drops the registration only while it still points at this screen.
    synchronized (NotificationHelper.stateLock) {
      Reference reference = NotificationHelper.closedActivityRef;
      // The reference is weak, so get may already return null; a null or another instance leaves
      // the field untouched.
      ClosedRingActivity ownedActivity = (reference != null) ? (ClosedRingActivity) reference.get() : null;
      if (ownedActivity == this) {
        NotificationHelper.closedActivityRef = null;
      }
    }
    super.onDestroy();
  }

}
