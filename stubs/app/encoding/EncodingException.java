// Stand-in for Firebase encoders' EncodingException (compile-only).
package app.encoding;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
