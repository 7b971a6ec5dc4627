// Stand-in for a Media3 muxer exception (compile-only).
package encoding;

public class CodecException extends Exception {
}
