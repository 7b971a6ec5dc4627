// Stand-in for appcompat's SearchView (compile-only).
package androidx.appcompat.widget;

public class SearchView {
    /** onItemSelected(int) of the suggestions list. */
    public void m(int position) {
    }
}
