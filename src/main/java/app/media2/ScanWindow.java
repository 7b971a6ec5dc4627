/*
 * Three fixed choices, whose ordinals follow declaration order with THIS_BOOT first.
 */
package app.media2;

public enum ScanWindow {
    THIS_BOOT,
    EARLIER,
    NEVER
}
