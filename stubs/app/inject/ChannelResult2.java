// Stand-in for Firebase components' LazySet (compile-only).
package app.inject;

public final class ChannelResult2 {
    public java.util.Set<Object> pending;
    public java.util.List<Object> results;
}
