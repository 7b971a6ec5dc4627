// Stand-in for Media3's ExportException: an export failure with its error code (n).
package k2;

public class S_2 extends Exception {
    public int n;

    public S_2() {
    }

    public S_2(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.n = errorCode;
    }
}
