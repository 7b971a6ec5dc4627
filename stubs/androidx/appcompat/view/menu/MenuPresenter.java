// Stand-in for appcompat's MenuPresenter (compile-only).
package androidx.appcompat.view.menu;

public interface MenuPresenter {
    interface Callback {
    }
}
