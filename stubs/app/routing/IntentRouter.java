// Stand-in for Firebase datatransport's CctTransportBackend.HttpRequest (compile-only).
package app.routing;

public class IntentRouter {
    public Object url;
    public Object body;
    public Object apiKey;
}
