// Stand-in for the javax.inject Provider that Firebase's transport graph uses (compile-only).
package D4;

public interface a_2 {
    Object get();
}
