// Stand-in for a Firebase heartbeat preference key holder (compile-only).
package L3;

public class i_2 {
    public static M0.d_2 b = new M0.d_2("fire-global");
}
