// Stand-in for DataStore's ReadException state (compile-only).
package I0;

public class c0_2 extends k0_2 {
}
