// Stand-in for Media3's AudioSink.InitializationException (compile-only).
package d1;

public class r_2 extends Exception {
}
