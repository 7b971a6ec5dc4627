// Stand-in for Firebase datatransport's TransportContext (compile-only).
package app.context;

public class SendContext {
}
