/*
 * Packages one deferred call as a Runnable. Each constructor fixes kind and stores its arguments
 * in the shared target, payload and value fields, and run() switches on kind to cast them back and
 * act. Kind 0 sends prepareProgress with the item id and percent over the handler's channel. Kind
 * 1 walks a subscription set, kind 2 passes value and payload to y, and any other kind converts
 * payload and hands it with value to the receiver's d.
 */
package app.media2;

import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * One deferred action;
 * [kind] picks the behavior, [target]/[payload]/[value] carry its data.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int value;

    /** Generic form, used for kinds 1 and 2. */
    public DeferredAction(int value, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.payload = payload;
    }

    /** Prepare progress event. */
    public DeferredAction(MediaPrepareHandler job, MediaItem key, int percent) {
        kind = 0;
        target = job;
        payload = key;
        value = percent;
    }

    /** Hands [value] and [size] to the receiver. */
    public DeferredAction(K.p_2 poke, u.f format, x.k0_2 value, int size) {
        kind = 3;
        target = poke;
        payload = value;
        this.value = size;
    }

    @Override
    public void run() {
        // Each case casts target and payload to the types its constructor stored, so a kind built
        // with mismatched objects throws ClassCastException here.
        switch (kind) {
            case 0:
                MediaPrepareHandler job = (MediaPrepareHandler) target;
                MediaItem item = (MediaItem) payload;
                job.channel.invokeMethod("prepareProgress", MapsKt.mapOf(new Pair[]{new Pair("id", item.id), new Pair("percent", value)}), null);
                break;
            case 1:
                @SuppressWarnings("unchecked")
                CopyOnWriteArraySet<W0.r_2> snapshot = (CopyOnWriteArraySet<W0.r_2>) target;
                W0.p_2 delivery = (W0.p_2) payload;
                for (W0.r_2 subscription : snapshot) {
                    // Subscriptions with d set are skipped. For the rest, value -1 skips the
                    // a(value) call, but c is still set and the delivery still runs.
                    if (subscription.d) continue;
                    if (value != -1) subscription.b.a(value);
                    subscription.c = true;
                    delivery.b(subscription.a);
                }
                break;
            case 2:
                ((n2.c) ((E.p0_2) target).d).y(value, payload);
                break;
            default:
                K.p_2 poke = (K.p_2) target;
                poke.d(u.f.g((x.k0_2) payload), value);
        }
    }
}
