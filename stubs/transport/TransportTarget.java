// Stand-in for Firebase datatransport's TransportContext (compile-only).
package transport;

public class TransportTarget {
    public String backendName;
}
