package app.media2;

import java.util.ArrayList;

/** The decrypted closed-ring key set: one BlobPair per key, as IndexFile.parse reads them. */
public final class KeySet implements SignalType {
    public final ArrayList<BlobPair> entries;

    /** entries as IndexFile.parse returns them: a list of BlobPair. */
    @SuppressWarnings("unchecked")
    public KeySet(ArrayList entries) {
        this.entries = (ArrayList<BlobPair>) entries;
    }
}
