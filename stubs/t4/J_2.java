// Stand-in for Firebase components' LibraryVersionComponent extractor (compile-only).
package t4;

public class J_2 {
    public int n;
}
