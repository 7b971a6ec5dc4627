// Stand-in for a Media3 listener event consumer (compile-only).
package W0;

public interface i_2 {
    void accept(Object listener);
}
