package app.media2;

import io.ixmelio.MainActivity;

import java.util.Map;

/**
 * Two-argument callback whose behavior and owner type are picked by mode.
 */
public final class PairHandler implements R4.p_2 {
    public final int mode;
    public final Object owner;

    public PairHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object g(Object object, Object object2) {
        int i = this.mode;
        E4.l_2 unit = E4.l_2.a;
        Object result = null;
        Object owner = this.owner;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                String who = (String) object;
                boolean starting = (Boolean) object2;
                X4.e_2 callChannels = MainActivity.MIME_TOKEN_PATTERN;
                S4.g_2.e(who, "who");
                // Passes who and whether it is starting to the activity's update.
                mainActivity.lazyValue.update(who, starting);
                return unit;
            case 1:
                o4.i_2 channel = (o4.i_2) owner;
                String method = (String) object;
                Map args = (Map) object2;
                S4.g_2.e(method, "method");
                S4.g_2.e(args, "args");
                // A null callback means no reply is expected from this call.
                channel.a(method, args, null);
                return unit;
            case 2:
                char[] charArray = (char[]) owner;
                CharSequence charSequence = (CharSequence) object;
                int intValue = ((Number) object2).intValue();
                S4.g_2.e(charSequence, "$this$DelimitedRangesSequence");
                // Finds the next delimiter at or after the start index; the pair is (index, 1)
                // because each delimiter is one char, and null ends the sequence.
                int index = X4.l_2.W(charSequence, charArray, intValue, false);
                if (index >= 0) {
                    return new E4.e_2(Integer.valueOf(index), 1);
                }
                return result;
            default:
                d5.u_2 collector = (d5.u_2) owner;
                int count = ((Number) object).intValue();
                I4.f element = (I4.f) object2;
                I4.g_2 key = element.getKey();
                I4.f storedIndexedElement = collector.r.d(key);
                // For this key, walks up the element's parent chain, skipping e5.q_2 links, until
                // it reaches the stored parent or runs out. Landing anywhere else means an
                // emission from another coroutine and throws.
                if (key == Z4.x_2.o) {
                    Z4.b0_2 storeParent = (Z4.b0_2) storedIndexedElement;
                    Z4.b0_2 next = (Z4.b0_2) element;
                    while (true) {
                        if (next == null) {
                            break;
                        }
                        if (next != storeParent && (next instanceof e5.q_2)) {
                            e5.q_2 indexedParent = (e5.q_2) next;
                            Z4.p_2 parent = (Z4.p_2) Z4.m0_2.o.get(indexedParent);
                            next = parent != null ? parent.getParent() : null;
                        } else {
                            result = next;
                            break;
                        }
                    }
                    Z4.b0_2 newParent = (Z4.b0_2) result;
                    if (newParent != storeParent) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + newParent + ", expected child of " + storeParent + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    } else if (storeParent != null) {
                        // The count grows only when a stored parent exists.
                        return Integer.valueOf(count + 1);
                    } else {
                        return count;
                    }
                } else if (element != storedIndexedElement) {
                    // Integer.MIN_VALUE marks a mismatch; later +1 steps keep the total far below
                    // any real count.
                    return Integer.MIN_VALUE;
                } else {
                    return count + 1;
                }
        }
    }
}
