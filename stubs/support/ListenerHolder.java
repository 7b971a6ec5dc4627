// Stand-in for a library holder of one result (compile-only).
package support;

public class ListenerHolder {
    public Object result;
}
