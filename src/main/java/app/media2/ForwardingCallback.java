package app.media2;

import io.ixmelio.platform.FileWriter;

/**
 * Kind 0 forwards a non-empty string. Any other kind wraps the settled value in a FileWriter
 * before forwarding.
 */
public final class ForwardingCallback implements R4.l_2 {
    public final int kind;
    public final R4.l_2 next;

    public ForwardingCallback(int kind, R4.l_2 next) {
        this.kind = kind;
        this.next = next;
    }

    @Override
    public final Object b(Object obj) {
        switch (kind) {
            case 0: {
                String str = (String) obj;
                // A null or empty string is logged and dropped, so next never sees one.
                if (str != null && str.length() != 0) {
                    this.next.b(str);
                } else {
                    DecodeResult.warn("ixmelio", "fcm: the registration mint produced no address");
                }
                break;
            }
            default: {
                E4.g_2 settled = (E4.g_2) obj;
                FileWriter wrapped = new FileWriter(settled.n);
                this.next.b(wrapped);
                break;
            }
        }
        // Both kinds return the same unit value, whatever next returned.
        return E4.l_2.a;
    }
}
