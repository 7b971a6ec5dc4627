/*
 * Value object for one incoming share: the shared URIs and text, refusals, the files already
 * opened and a URI-to-MIME-type map. Equality, hashing and the string form cover all five fields,
 * and closeOpened releases each opened file.
 */
package app.media2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

public final class ShareDescriptor {
    public final Object uris;
    public final String text;
    public final Map refusals;
    public final List opened;
    /**
     * Looked up by URI when a shared file is opened, to give its MIME type.
     */
    public final Map types;

    /**
     * Convenience form: opened is always EmptyList, and bit 16 of mask replaces types with
     * an empty map.
     */
    public ShareDescriptor(List uris, String text, Map refusals, LinkedHashMap types, int mask) {
        this(uris, text, refusals, EmptyList.INSTANCE, ((mask & 16) != 0 ? MapsKt.emptyMap() : types));
    }
    
    public ShareDescriptor(List uris, String text, Map refusals, List opened, Map types) {
        Intrinsics.checkNotNullParameter(types, "types");
        this.uris = uris;
        this.text = text;
        this.refusals = refusals;
        this.opened = opened;
        this.types = types;
    }
    public final void closeOpened() {
        // Closing goes through SharedFile.close, which logs rather than throws, so one failed
        // close does not stop the rest.
        Iterator iterator = opened.iterator();
        while (iterator.hasNext()) {
            ((SharedFile) iterator.next()).close();
        }
    }
    /**
     * Identity short-circuits; otherwise the other object must be a ShareDescriptor matching each
     * field by null-tolerant equality.
     */
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof ShareDescriptor) {
                ShareDescriptor descriptor = (ShareDescriptor) object;
                if (Intrinsics.areEqual(uris, descriptor.uris) && Intrinsics.areEqual(text, descriptor.text) && Intrinsics.areEqual(refusals, descriptor.refusals) && Intrinsics.areEqual(opened, descriptor.opened) && Intrinsics.areEqual(types, descriptor.types)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    public int hashCode() {
        // Combines fields in order with multiplier 31; null text contributes 0, which keeps the
        // hash consistent with equals, since equals treats two null texts as equal.
        int i = uris.hashCode() * 31;
        String str = text;
        int i2 = (refusals.hashCode() + ((i + (str == null ? 0 : str.hashCode())) * 31)) * 31;
        int i3 = (opened.hashCode() + i2) * 31;
        return types.hashCode() + i3;
    }
    public String toString() {
        return "Descriptor(uris=" + uris + ", text=" + text + ", refusals=" + refusals + ", opened=" + opened + ", types=" + types + ")";
    }
}
