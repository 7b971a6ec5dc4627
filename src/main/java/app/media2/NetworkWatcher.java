/*
 * Turns ConnectivityManager callbacks into NetworkMonitor updates and tracks only the network last
 * reported as available. onAvailable records that network and marks the app online.
 * onCapabilitiesChanged derives the online, metered and transport states for it. onLost clears
 * them only when the lost network is the tracked one.
 */
package app.media2;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;
    public final ConnectivityManager connectivity;

    public NetworkWatcher(NetworkMonitor networkMonitor, ConnectivityManager connectivityManager) {
        this.monitor = networkMonitor;
        this.connectivity = connectivityManager;
    }

    @Override
    public void onAvailable(Network network) {
        NetworkMonitor networkMonitor = this.monitor;
        // A newly available network replaces the tracked one, with no check.
        networkMonitor.activeNetwork = network;
        networkMonitor.setOnline(true);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        String kind;
        NetworkMonitor networkMonitor = this.monitor;
        int restrict = this.connectivity.getRestrictBackgroundStatus();
        // Capability changes for any network other than the tracked one are ignored.
        if (Intrinsics.areEqual(networkMonitor.activeNetwork, network)) {
            // Capability 12 is NET_CAPABILITY_INTERNET.
            networkMonitor.setOnline(networkCapabilities.hasCapability(12));
            // Capability 11 is NET_CAPABILITY_NOT_METERED. Otherwise, restrict status 3
            // (RESTRICT_BACKGROUND_STATUS_ENABLED, data saver on) gives saver and anything else
            // gives metered.
            if (networkCapabilities.hasCapability(11)) {
                kind = "unmetered";
            } else {
                kind = restrict == 3 ? "saver" : "metered";
            }
            // The metered kind is deduplicated here rather than in the monitor, then sent through
            // StateDispatch variant 1.
            if (!Intrinsics.areEqual(networkMonitor.meteredState, kind)) {
                networkMonitor.meteredState = kind;
                NetworkMonitor.postToMain(new StateDispatch(networkMonitor, kind, 1));
            }
            // Transports are checked in order: 1 is TRANSPORT_WIFI, 0 is TRANSPORT_CELLULAR and 3
            // is TRANSPORT_ETHERNET. A network with both Wi-Fi and cellular reports kind:wifi.
            String transport = networkCapabilities.hasTransport(1) ? "kind:wifi" : networkCapabilities.hasTransport(0) ? "kind:cellular" : networkCapabilities.hasTransport(3) ? "kind:wired" : "kind:other";
            networkMonitor.setTransport(transport);
        }
    }

    @Override
    public void onLost(Network network) {
        NetworkMonitor networkMonitor = this.monitor;
        // Losing an untracked network leaves the state unchanged.
        if (Intrinsics.areEqual(networkMonitor.activeNetwork, network)) {
            networkMonitor.activeNetwork = null;
            networkMonitor.setOnline(false);
            networkMonitor.setTransport("kind:none");
        }
    }
}
