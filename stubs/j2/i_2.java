// Stand-in for Media3's MuxerException (compile-only).
package j2;

public class i_2 extends Exception {
    public i_2(String message, Throwable cause) {
        super(message, cause);
    }
}
