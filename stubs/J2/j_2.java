// Stand-in for Firebase datatransport's Dagger component (compile-only).
package J2;

public class j_2 {
    public D4.a_2 n;
    public L2.c o;
    public D4.a_2 p;
    public Q2.e_2 q;
    public D4.a_2 r;
    public D4.a_2 s;
}
