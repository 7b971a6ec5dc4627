// Stand-in for a CameraX quirk check (compile-only).
package K;

public class K0_2 {
    public boolean c() {
        return false;
    }
}
