// Stand-in for DataStore's CorruptionException (compile-only).
package I0;

public class b_2 extends java.io.IOException {
}
