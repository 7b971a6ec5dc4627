package app.media2;

/** A "ring" item holding opaque bytes. */
public final class RingProof extends TaskFactory {
    public final byte[] bytes;

    /**
     * [bytes] is kept by reference, so later writes to that array show here.
     */
    public RingProof(byte[] bytes, byte[] extra) {
        super("ring");
        this.bytes = bytes;
    }
}
