/*
 * Runs once per process start, before any activity. It loads the saved log level into
 * WakeNotifications unless that is already loaded, deletes cache subdirectories whose names match
 * FileUtils.uuidPattern, and removes the image-picker shared preferences. It then attaches
 * ClosedReadGate and QuickUnlockKey and loads the native ixmelio_ffi library. Firebase is
 * initialised only when the wake-link preferences have fcm_enabled set. Each risky step catches
 * its own failure, so a failing step is logged and the later steps still run.
 */
package io.ixmelio;

import app.ixmelio.core.MethodCallDispatcher;

import app.worker.ErrorLog;

import app.media2.NotificationHelper;
import app.media2.WakeNotifications;
import app.media2.FileUtils;
import app.media2.LogLevel;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.util.Log;

import java.io.File;

import com.google.firebase.FirebaseApp;

public final class IxmelioApplication extends Application {
    /**
     * Static, so it is shared across the process; volatile, so a reassigned instance is seen by
     * other threads.
     */
    public static volatile MethodCallDispatcher logBuffer = new MethodCallDispatcher(23);

    @Override
    public final void onCreate() {
        super.onCreate();

        String level = null;
        // The flag stops a second load. A level already set in WakeNotifications.logLevel before
        // this point wins over the stored one. A failed preference read leaves level null for
        // findByKey.
        if (!WakeNotifications.logLevelLoaded) {
            try {
                level = getApplicationContext().getSharedPreferences("ixmelio_log_level", 0).getString("level", null);
            } catch (Throwable th) {
            }
            if (WakeNotifications.logLevel == null) {
                WakeNotifications.logLevel = LogLevel.findByKey(level);
            }
            WakeNotifications.logLevelLoaded = true;
        }
        File cacheDir = getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
        // Remove leftover pick directories from the cache.
        int swept = 0;
        try {
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the directory cannot be read, and that case is treated
            // as an empty directory.
            for (File file : files == null ? new File[0] : files) {
                Intrinsics.checkNotNullExpressionValue(file.getName(), "getName(...)");
                if (FileUtils.uuidPattern.matches(file.getName())) {
                    File parentFile = file.getParentFile();
                    File canonicalFile = parentFile != null ? parentFile.getCanonicalFile() : null;
                    // An entry is deleted only if its canonical path equals the canonical parent
                    // plus the same name. A symlink that resolves outside the cache fails this
                    // test and is left alone.
                    boolean escapes = canonicalFile == null || !Intrinsics.areEqual(file.getCanonicalFile(), new File(canonicalFile, file.getName()));
                    if (!escapes && file.isDirectory()) {
                        FileUtils.deleteTree(file);
                        swept++;
                    }
                }
            }
            // Reached only when the scan completes without throwing.
            deleteSharedPreferences("flutter_image_picker_shared_preference");
        } catch (Throwable t) {
            // Only the throwable's class name is logged. The count of directories already deleted
            // is kept and still reported below.
            ErrorLog.logParts("the legacy pick sweep failed (", t.getClass().getSimpleName(), ")", "LegacyPickSweep");
        }
        if (swept > 0) {
            WakeNotifications.logInfo("LegacyPickSweep", "deleted " + swept + " legacy pick directories");
        }
        ClosedReadGate.INSTANCE.attach(this);
        QuickUnlockKey.INSTANCE.attach(this);
        try {
            System.loadLibrary("ixmelio_ffi");
        } catch (Throwable t2) {
            LogLevel logLevel = WakeNotifications.logLevel;
            // 6 is the value of android.util.Log.ERROR. An unset level falls back to ERRORS_ONLY,
            // and the message is logged when the level's priority is at most 6.
            if (6 >= (logLevel != null ? logLevel : LogLevel.ERRORS_ONLY).priority) {
                Log.e("ixmelio", "System.loadLibrary(ixmelio_ffi) failed; keychain will fail closed", t2);
            }
        }

        // Without an initialised FCM SDK this process cannot be woken.
        if (getApplicationContext().getSharedPreferences("ixmelio_wake_link", 0).getBoolean("fcm_enabled", false)) {
            try {
                // initializeApp returns null when it finds no default Firebase options, so null
                // and a throw both end in the same warning.
                if (FirebaseApp.initializeApp(getApplicationContext()) == null) {
                    WakeNotifications.logWarn("ixmelio", "fcm: the SDK would not initialise; this process cannot be woken");
                }
            } catch (Throwable t5) {
                ErrorLog.logParts("fcm: initializeApp threw (", t5.getClass().getSimpleName(), ")", "ixmelio");
                WakeNotifications.logWarn("ixmelio", "fcm: the SDK would not initialise; this process cannot be woken");
            }
            // The tally is logged whether or not initialisation succeeded.
            WakeNotifications.logDeliveryTally(this, "fcm: delivery tally at process start");
        }
    }
}
