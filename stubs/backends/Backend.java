// Stand-in for Firebase datatransport's TransportBackend (compile-only).
package backends;

public interface Backend {
}
