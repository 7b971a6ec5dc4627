// Stand-in for Firebase datatransport's EventInternal (compile-only).
package transport;

public class TransportEvent {
}
