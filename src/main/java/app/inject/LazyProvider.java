/*
 * Returns values through a swappable delegate, kept with an initializer field and two shared
 * markers.
 */
package app.inject;

import app.callbacks.IndexedCallback;
import app.provide.ValueSource;

public final class LazyProvider implements ValueSource {
    public static final IndexedCallback UNINITIALIZED = new IndexedCallback(1);
    public static final IndexedAction RECURSION_GUARD = new IndexedAction(1);
    public IndexedCallback initializer;
    /**
     * Volatile so a delegate set on one thread is seen by get on another; it must be set before
     * get is called.
     */
    public volatile ValueSource delegate;

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}
