// Stand-in for DataStore's Data state (compile-only).
package I0;

public class d_2 extends k0_2 {
}
