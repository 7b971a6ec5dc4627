// Stand-in for a DataStore flow (compile-only).
package Z2;

public interface g_2 {
    Object u(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation continuation);
}
