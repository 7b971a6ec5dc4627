/*
 * Lists where shared content comes from; grantable is false only for PICK_DOCUMENT, which is what
 * CacheLimits checks when it chooses the image limit.
 */
package app.media2;

public enum ShareSource {
    PICK_MEDIA(true),
    PICK_DOCUMENT(false),
    DROP(true),
    PASTE(true),
    SHARE(true);

    public final boolean grantable;

    private ShareSource(boolean grantable) {
        this.grantable = grantable;
    }
}
