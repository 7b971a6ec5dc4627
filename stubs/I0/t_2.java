// Stand-in for a DataStore mapping flow collector (compile-only).
package I0;

public class t_2 implements kotlinx.coroutines.flow.FlowCollector {
    public t_2(Object collector, int kind) {
    }

    @Override
    public Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        return null;
    }
}
