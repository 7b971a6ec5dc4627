// Stand-in for DataStore's DataStore (compile-only).
package I0;

public interface i_2 {
    /** updateData. */
    Object f(kotlin.jvm.functions.Function2 transform, kotlin.coroutines.Continuation continuation);

    /** data. */
    kotlinx.coroutines.flow.Flow i();
}
