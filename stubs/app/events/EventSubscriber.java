// Stand-in for Firebase components' Subscriber (compile-only).
package app.events;

public interface EventSubscriber {
}
