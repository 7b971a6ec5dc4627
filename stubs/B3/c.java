// Stand-in for Firebase components' Component (compile-only).
package B3;

public class c {
    public f f;
}
