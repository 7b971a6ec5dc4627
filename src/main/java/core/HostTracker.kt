package core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.ixmelio.QuickUnlockKey
import java.lang.ref.WeakReference

/**
 * Keeps [QuickUnlockKey.host] on the activity in the foreground, the one that can host the
 * biometric prompt: set when an activity resumes, cleared when that same activity pauses.
 */
object HostTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        QuickUnlockKey.host = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Another activity may already have resumed; its entry stays.
        if (QuickUnlockKey.host?.get() === activity) QuickUnlockKey.host = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
