// Stand-in for Firebase datatransport's CctTransportBackend (compile-only).
package app.transport;

public class HttpBackend {
    public int readTimeout;
    public app.library.MultiTypeWrapper encoder;
}
