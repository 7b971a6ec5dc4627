package app.media2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import app.worker.ErrorLog;

import io.ixmelio.UpdateInstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The self-update install, run on InstallStatusNotifier's executor: writes the downloaded APK into
 * the session the "install" verb created and commits it. The installer reports the outcome to
 * UpdateInstallReceiver, first STATUS_PENDING_USER_ACTION with the confirmation sheet, then the
 * result.
 */
public final class InstallTask implements Runnable {
    public final Context context;
    public final PackageInstaller installer;
    public final int sessionId;
    public final File apk;
    /** Only kind 0, the update install, is made. */
    public final int kind;

    public InstallTask(Context context, PackageInstaller installer, int sessionId, File apk, int kind) {
        this.context = context;
        this.installer = installer;
        this.sessionId = sessionId;
        this.apk = apk;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PackageInstaller.Session session = null;
        try {
            session = installer.openSession(sessionId);
            try (InputStream input = new FileInputStream(apk);
                 OutputStream output = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[65536];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                session.fsync(output);
            }
            Intent status = new Intent(context, UpdateInstallReceiver.class)
                    .setAction("io.ixmelio.UPDATE_INSTALL_STATUS");
            // Mutable, because the installer adds the status extras to this intent.
            int mutable = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent callback = PendingIntent.getBroadcast(context, sessionId, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | mutable);
            session.commit(callback.getIntentSender());
        } catch (Throwable e) {
            ErrorLog.logParts("update: the install could not be committed (", e.getClass().getSimpleName(), ")", "ixmelio");
            // The uncommitted session is dropped, so no half-written session is left behind.
            try {
                installer.abandonSession(sessionId);
            } catch (Throwable ignored) {
                // already gone
            }
            InstallStatusNotifier.notifyInstallStatus(PackageInstaller.STATUS_FAILURE, context, null);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
