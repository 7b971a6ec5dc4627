// Stand-in for Media3's AudioCapabilitiesReceiver (compile-only).
package a1;

public class Y_2 {
    public Object v;
    public Object w;

    public void a(Object capabilities) {
    }
}
