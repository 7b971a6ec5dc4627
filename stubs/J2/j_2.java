// Stand-in for Firebase datatransport's Dagger component (compile-only).
package J2;

public class j_2 {
    public javax.inject.Provider n;
    public javax.inject.Provider o;
    public javax.inject.Provider p;
    public Q2.e_2 q;
    public javax.inject.Provider r;
    public javax.inject.Provider s;
}
