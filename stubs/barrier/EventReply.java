// Stand-in for a library event reply (compile-only).
package barrier;

public class EventReply {
}
