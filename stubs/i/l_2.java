// Stand-in for appcompat's MenuItemImpl (compile-only).
package i;

public class l_2 {
    /** The item's flags (0x20: is an action button). */
    public int x;
}
