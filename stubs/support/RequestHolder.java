// Stand-in for a camera-pipe processing request holder (compile-only).
package support;

public class RequestHolder {
    public Object owner;
}
