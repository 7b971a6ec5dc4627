// Stand-in for the Flutter keyboard manager's per-event state (compile-only).
package R0;

public class a_2 {
    public boolean b;
    public int c;
    public Object d;
    public Object e;
}
