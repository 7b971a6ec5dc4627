// Stand-in for DataStore's Final state (compile-only).
package I0;

public class a0_2 extends k0_2 {
}
