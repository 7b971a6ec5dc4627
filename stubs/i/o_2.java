// Stand-in for appcompat's MenuPopupHelper (compile-only).
package i;

public class o_2 {
    public android.view.View e;
    public int f;
    public Object h;
    public q_2 i_3;

    /**
     * Arguments are dropped; appcompat keeps them.
     */
    public o_2(android.content.Context context, j_2 menu, android.view.View anchor, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
    }

    /** onDismiss. */
    public void c() {
    }
}
