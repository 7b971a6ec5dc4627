// Stand-in for Firebase components' LibraryVersion (compile-only).
package V3;

public class a_2 {
    public a_2(String name, String version) {
    }
}
