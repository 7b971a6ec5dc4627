// Stand-in for AndroidX core's LocationManagerCompat: location on/off and a one-shot current fix.
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class LocationSettings {
    private LocationSettings() {
    }

    public static boolean isLocationEnabled(LocationManager manager) {
        if (Build.VERSION.SDK_INT >= 28) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** One fix from provider, handed to consumer on executor; cancel stops the request. */
    @SuppressWarnings("MissingPermission")
    public static void requestCurrentLocation(LocationManager manager, String provider, CancellationSignal cancel,
                                              Executor executor, Consumer<Location> consumer) {
        if (Build.VERSION.SDK_INT >= 30) {
            manager.getCurrentLocation(provider, cancel, executor, consumer);
            return;
        }
        // Before API 30: a single update, removed on cancel.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                executor.execute(() -> consumer.accept(location));
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String name) {
            }

            @Override
            public void onProviderDisabled(String name) {
            }
        };
        cancel.setOnCancelListener(() -> manager.removeUpdates(listener));
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
    }
}
