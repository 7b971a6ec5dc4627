// Stand-in for recyclerview's RecyclerView (compile-only).
package androidx.recyclerview.widget;

public class RecyclerView {
}
