/*
 * Keeps the last known network state (active network, online flag, transport kind and metered
 * kind) in volatile fields and passes each real change to a callback on the main thread. setOnline
 * and setTransport drop repeated values, then post a dispatcher that reads the callback only when
 * it runs. NetworkWatcher writes these fields from connectivity callbacks.
 */
package app.media2;

import android.content.Context;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.ixmelio.core.CallbackAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkMonitor {
    public volatile Network activeNetwork;
    public volatile Boolean online;
    public NetworkWatcher networkCallback;
    public volatile String transportKind;
    public volatile String meteredState;
    public volatile CallbackAdapter callback;
    public final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public static void postToMain(Function0 action) {
        // Creates a new main-looper Handler for each post; the action runs later on the main
        // thread, never inline on the caller's thread.
        new Handler(Looper.getMainLooper()).post(new PostRunnable(action, 0));
    }

    public final void setOnline(boolean value) {
        // online starts as null, so the first call always dispatches, whether it is true or false.
        if (Intrinsics.areEqual(this.online, Boolean.valueOf(value))) {
            return;
        }
        this.online = Boolean.valueOf(value);
        postToMain(new NetworkStateDispatch(this, value));
    }

    public final void setTransport(String kind) {
        if (Intrinsics.areEqual(this.transportKind, kind)) {
            return;
        }
        this.transportKind = kind;
        postToMain(new StateDispatch(this, kind, 0));
    }
}
