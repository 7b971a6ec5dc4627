// Stand-in for a library pair of callbacks (compile-only).
package app.sessions;

public class CallbackPair {
}
