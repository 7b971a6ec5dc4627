/*
 * Keeps listener callbacks keyed by an event type, each mapped to the executor that should run it,
 * and supports adding and removing them. Both methods are synchronized on the registry, while each
 * inner map is concurrent so it can be read while it changes.
 */
package app.inject;

import app.callbacks.IndexedCallback;
import app.events.EventPublisher;
import app.events.EventSubscriber;
import app.exec.ListenerExecutor;
import app.files.FileIo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerRegistry implements EventPublisher, EventSubscriber {
    public final ListenerExecutor clock;
    public final HashMap<Class<?>, ConcurrentHashMap<IndexedCallback, ListenerExecutor>> listenersByType;
    public ArrayDeque<IndexedCallback> pendingQueue;

    public ListenerRegistry() {
        ListenerExecutor executor = ListenerExecutor.INSTANCE;
        this.listenersByType = new HashMap();
        this.pendingQueue = new ArrayDeque<>();
        this.clock = executor;
    }

    /**
     * Creates the inner map on first use; adding a callback again replaces its executor, so each
     * callback is listed once.
     */
    public final synchronized void addListener(IndexedCallback callback) {
        ListenerExecutor mainThreadExecutor = this.clock;
        Objects.requireNonNull(mainThreadExecutor);
        if (!this.listenersByType.containsKey(FileIo.class)) {
            this.listenersByType.put(FileIo.class, new ConcurrentHashMap<>());
        }
        this.listenersByType.get(FileIo.class).put(callback, mainThreadExecutor);
    }

    /**
     * An inner map left empty is removed, so the next addListener call creates a new one.
     */
    public final synchronized void removeListener(IndexedCallback callback) {
        Objects.requireNonNull(callback);
        if (this.listenersByType.containsKey(FileIo.class)) {
            ConcurrentHashMap<IndexedCallback, ListenerExecutor> concurrentHashMap = this.listenersByType.get(FileIo.class);
            concurrentHashMap.remove(callback);
            if (concurrentHashMap.isEmpty()) {
                this.listenersByType.remove(FileIo.class);
            }
        }
    }
}
