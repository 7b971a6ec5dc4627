/*
 * Both constructors only store a kind and a context, and invoke reads the context only when
 * called, choosing the job by kind. Any Throwable a job raises, checked or not, leaves invoke
 * unchanged through rethrow. Callers therefore see, for example,
 * PackageManager.NameNotFoundException itself rather than a wrapper.
 */
package app.media2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import kotlin.Unit;
import app.engine.ContextService;
import kotlin.jvm.functions.Function0;
import io.ixmelio.CallRingActionReceiver;

// Deferred work picked by kind: 0 declines the ring, 1 reads the app's install facts,
// anything else builds the context service.
public final class ProbeSupplier implements Function0
{

    public final int kind;

    public final Context context;

    /**
     * The receiver argument is not kept; this constructor always yields kind 0.
     */
    public ProbeSupplier(CallRingActionReceiver callRingActionReceiver, Context context) {
        this.kind = 0;
        this.context = context;
    }

    public ProbeSupplier(Context context, int id) {
        this.kind = id;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    CallRingActionReceiver.stopCallService(this.context, "the Dart hop refused it");
                    return Unit.INSTANCE;
                }
                case 1: {
                    Context context2 = this.context;
                    // From API level 28 the signing certificates and the long version code are
                    // read. Below 28, the older signatures array and the int versionCode are used.
                    int sdk = Build.VERSION.SDK_INT;
                    PackageManager packageManager = context2.getPackageManager();
                    String packageName = context2.getPackageName();
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                            sdk >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
                    // From API level 30 the installer comes from getInstallSourceInfo; earlier
                    // levels use getInstallerPackageName.
                    String installerPackageName = sdk >= 30
                            ? packageManager.getInstallSourceInfo(packageName).getInstallingPackageName()
                            : packageManager.getInstallerPackageName(packageName);
                    long longVersionCode = sdk >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                    Signature[] signatures;
                    if (sdk >= 28) {
                        SigningInfo signingInfo = packageInfo.signingInfo;
                        // A null signingInfo leaves signatures null instead of throwing.
                        signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                    } else {
                        signatures = packageInfo.signatures;
                    }
                    return new InstallInfo(installerPackageName, signatures, longVersionCode, packageInfo.versionName);
                }
                default:
                    return new ContextService(this.context);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions on unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
