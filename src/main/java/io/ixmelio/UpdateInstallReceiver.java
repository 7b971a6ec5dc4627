/*
 * Filters broadcasts to the app's update-status action and reads the installer status from them. A
 * pending-user-action status starts the confirmation activity the installer supplied. Every other
 * status, and any failure to start that activity, goes to the install status notifier.
 */
package io.ixmelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.media2.InstallStatusNotifier;
import app.media2.WakeNotifications;

import app.worker.ErrorLog;

/** Receives the self-updater's PackageInstaller status. A pending-user-action
 *  status launches the system confirmation sheet; every other status is passed
 *  on to the install status notification. */
public final class UpdateInstallReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored without logging.
        if (!"io.ixmelio.UPDATE_INSTALL_STATUS".equals(intent.getAction())) {
            return;
        }
        // A broadcast with no status extra is treated as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent sheet = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (sheet == null) {
                WakeNotifications.logWarn("ixmelio", "update: a pending-user-action status carried no sheet");
                // A missing sheet is reported as a failure with no message, since the user cannot
                // confirm anything.
                InstallStatusNotifier.notifyInstallStatus(PackageInstaller.STATUS_FAILURE, context, null);
                return;
            }
            // The context here is a receiver's, not an activity's, so the sheet has to be started
            // in a new task.
            sheet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(sheet);
                return;
            } catch (Throwable error) {
                ErrorLog.logParts("update: the install sheet would not launch (", error.getClass().getSimpleName(), ")", "ixmelio");
                InstallStatusNotifier.notifyInstallStatus(PackageInstaller.STATUS_FAILURE, context, null);
                return;
            }
        }
        // The installer's own status message, which may be absent, is passed through with the
        // status.
        InstallStatusNotifier.notifyInstallStatus(status, context, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
    }
}
