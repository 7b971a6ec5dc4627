// Stand-in for DataStore's State (compile-only).
package I0;

public class k0_2 {
    /** version. */
    public int a;
}
