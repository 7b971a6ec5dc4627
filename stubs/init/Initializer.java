// Stand-in for Firebase components' Deferred.DeferredHandler (compile-only).
package init;

public interface Initializer {
}
