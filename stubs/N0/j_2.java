// Stand-in for AndroidX emoji2's MetadataRepoLoader (compile-only).
package N0;

public interface j_2 {
    void a(E.d_2 callback);
}
