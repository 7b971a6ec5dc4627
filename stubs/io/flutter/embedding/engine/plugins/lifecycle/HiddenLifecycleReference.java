// Stand-in for the Flutter engine's HiddenLifecycleReference (compile only: no plugin binds here).
package io.flutter.embedding.engine.plugins.lifecycle;

public final class HiddenLifecycleReference {
    public final Object lifecycle;

    public HiddenLifecycleReference(Object lifecycle) {
        this.lifecycle = lifecycle;
    }
}
