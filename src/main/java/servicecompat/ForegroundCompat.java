package servicecompat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** The API-29 typed startForeground of CallForegroundService, kept out of the service. */
public final class ForegroundCompat {
    private ForegroundCompat() {
    }

    /**
     * Id 4160, as the pre-29 branch posts it. The types are the ones the manifest declares for
     * the service.
     */
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(4160, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
