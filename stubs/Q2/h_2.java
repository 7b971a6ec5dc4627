// Stand-in for Firebase datatransport's event metadata entry (compile-only).
package Q2;

public class h_2 {
    public final String a;
    public final String b;

    public h_2(String name, String value) {
        this.a = name;
        this.b = value;
    }
}
