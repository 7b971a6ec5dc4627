package app.media2;

/**
 * The "invite" notice: an invite of this user was used, by the named person when the reader
 * knows the name, else by someone unnamed (null).
 */
public final class InviteNotice implements Notice {
    public final String name;

    public InviteNotice(String name) {
        this.name = name;
    }
}
