// Stand-in for appcompat's MenuPopup (compile-only).
package i;

public class q_2 {
    /** setCallback. */
    public void c(d1.K_2 callback) {
    }
}
