// Stand-in for Firebase datatransport's CctTransportBackend.HttpResponse (compile-only).
package app.transport;

public class HttpResult {
    public HttpResult(int code, java.net.URL redirect, long nextRequestMillis) {
    }
}
