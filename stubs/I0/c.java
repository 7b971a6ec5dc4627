// Stand-in for DataStore's CorruptionHandler (compile-only).
package I0;

public interface c {
    Object d(b_2 exception);
}
