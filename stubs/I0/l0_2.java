// Stand-in for DataStore's UnInitialized state (compile-only).
package I0;

public class l0_2 extends k0_2 {
    public static final l0_2 b = new l0_2();
}
