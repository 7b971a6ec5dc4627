// Stand-in for Firebase components' Publisher (compile-only).
package app.events;

public interface EventPublisher {
}
