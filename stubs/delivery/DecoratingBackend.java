// Stand-in for Firebase datatransport's backend that decorates events (compile-only).
package delivery;

public class DecoratingBackend implements backends.Backend {
    public transport.TransportEvent decorate(transport.TransportEvent event) {
        return event;
    }
}
