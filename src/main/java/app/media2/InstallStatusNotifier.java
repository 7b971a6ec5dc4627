/*
 * Reports an install status code to Dart through a shared volatile MethodChannel. It maps the code
 * to a reason string and posts the send to the main looper. When no channel is set it only logs
 * and returns. The class also holds a single-thread executor and a set of app-store package names,
 * both built once in the static initializer.
 */
package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import io.flutter.plugin.common.MethodChannel;

public abstract class InstallStatusNotifier {
    public static volatile MethodChannel liveChannel;

    public static final ExecutorService installExecutor;

    public static final Set installerPackages;

    static {
        installExecutor = Executors.newSingleThreadExecutor();
        installerPackages = ArraysKt.toSet(new String[]{"com.android.vending", "com.amazon.venezia",
                "com.sec.android.app.samsungapps", "com.huawei.appmarket", "org.fdroid.fdroid", "com.xiaomi.market",
                "com.oppo.market", "com.heytap.market", "com.vivo.appstore"});
    }

    // Posts the install status to the live channel on the main thread; without a channel it only logs.
    public static void notifyInstallStatus(int status, Context context, String extra) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Reading the volatile field once into a local keeps the null check and the posted task on
        // the same channel, even if liveChannel is replaced meanwhile.
        MethodChannel channel = liveChannel;
        if (channel == null) {
            WakeNotifications.logInfo("ixmelio",
                    "update: install status " + status + " with no live channel (the package record settles it)");
            return;
        }
        // Code 0 gives null. Codes 2 to 6 give no_permission, aborted, not_newer, signer_mismatch
        // and no_space in that order. Any other code, 1 included, gives other.
        String reason = status == 0 ? null
                : status != 2 ? status != 3 ? status != 4 ? status != 5 ? status != 6 ? "other" : "no_space"
                        : "signer_mismatch" : "not_newer" : "aborted" : "no_permission";
        new Handler(Looper.getMainLooper()).post(
                new TaskRunnable(channel, reason, extra, 8));
    }
}
