// Stand-in for a DataStore corruption-handler function (compile-only).
package D3;

public interface a_2 {
    Object b(Object input);
}
