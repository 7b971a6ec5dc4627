package app.media2;

import android.location.Location;
import android.location.LocationManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * One provider's answer to a current-location request. The first fix ends the session; a
 * provider with no fix leaves the other providers and the timeout to end it.
 */
public final class LocationCallback implements Consumer<Location> {
    public final LocationFixSession session;
    public final LocationManager manager;
    public final String provider;

    /** Only coarse location is granted, so the fix is approximate. */
    public final boolean coarseOnly;

    public LocationCallback(LocationFixSession session, LocationManager manager, String provider, boolean coarseOnly) {
        this.session = session;
        this.manager = manager;
        this.provider = provider;
        this.coarseOnly = coarseOnly;
    }

    @Override
    public final void accept(Location fix) {
        if (fix == null) {
            WakeNotifications.logInfo("ixmelio.location", "location: " + this.provider + " had no fix");
            return;
        }
        Map result = new LinkedHashMap();
        result.put("ok", Boolean.TRUE);
        result.put("latitude", fix.getLatitude());
        result.put("longitude", fix.getLongitude());
        result.put("accuracyMeters", fix.hasAccuracy() ? Double.valueOf(fix.getAccuracy()) : null);
        result.put("approximate", this.coarseOnly);
        this.session.finish(result);
    }
}
