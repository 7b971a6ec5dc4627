package app.ixmelio.core;

import android.content.Context;

import app.media2.ContentInfoReader;

import io.ixmelio.platform.PluginHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A deferred value of its owner, picked by kind. Kind 7 is the share host's content reader, made
 * on first use from the host's activity; the other kinds only keep their owner.
 */
public final class DeferredValue implements Function0 {
    public final int kind;
    public final Object owner;

    public DeferredValue(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 7:
                return new ContentInfoReader((Context) ((PluginHost) this.owner).owner);
            default:
                return Unit.INSTANCE;
        }
    }
}
