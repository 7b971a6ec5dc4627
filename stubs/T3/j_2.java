// Stand-in for Firebase messaging's request registry (compile-only).
package T3;

public class j_2 {
    public Object b;
}
