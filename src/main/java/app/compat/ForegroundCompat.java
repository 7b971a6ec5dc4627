package app.compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** The API-34 short-service start of WakeRaiseService, kept out of the service. */
public final class ForegroundCompat {
    private ForegroundCompat() {
    }

    /** Id 4163, as the pre-34 branch posts it; the platform bounds a short service itself. */
    public static void startShortService(Service service, Notification notification) {
        service.startForeground(4163, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
    }
}
