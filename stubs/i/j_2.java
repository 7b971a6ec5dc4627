// Stand-in for appcompat's MenuBuilder (compile-only).
package i;

public class j_2 {
    /** close(allMenusAreClosing). */
    public void c(boolean allMenusAreClosing) {
    }
}
