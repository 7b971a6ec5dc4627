// Stand-in for DataStore-preferences' updateData transform (compile-only).
package M0;

public class c implements kotlin.jvm.functions.Function2 {
    public c(kotlin.jvm.functions.Function2 transform, Object continuation) {
    }

    @Override
    public Object invoke(Object first, Object second) {
        return null;
    }
}
