/*
 * One Function2 class serving four unrelated callers, with mode selecting how the owner and both
 * arguments are cast. Mode 0 records a named flag on the main activity, and mode 1 fires a channel
 * method without waiting for a reply. Mode 2 finds the next delimiter for a delimited-range split.
 * Mode 3 is a fold step that checks a flow emission's coroutine context against the collector's
 * stored context.
 */
package app.media2;

import io.ixmelio.MainActivity;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;
import io.flutter.plugin.common.MethodChannel;

public final class PairHandler implements Function2 {
    public final int mode;
    public final Object owner;

    public PairHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        Object result = null;
        Object owner = this.owner;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                String who = (String) object;
                boolean starting = (Boolean) object2;
                Regex callChannels = MainActivity.MIME_TOKEN_PATTERN;
                Intrinsics.checkNotNullParameter(who, "who");
                // who names the flag, and starting is its new value.
                mainActivity.lazyValue.putFlag(who, starting);
                return unit;
            case 1:
                MethodChannel channel = (MethodChannel) owner;
                String method = (String) object;
                Map args = (Map) object2;
                Intrinsics.checkNotNullParameter(method, "method");
                Intrinsics.checkNotNullParameter(args, "args");
                // With a null result callback, Dart's reply or error is never observed.
                channel.invokeMethod(method, args, null);
                return unit;
            case 2:
                char[] charArray = (char[]) owner;
                CharSequence charSequence = (CharSequence) object;
                int intValue = ((Number) object2).intValue();
                Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                // Returns the delimiter position and length 1 for the first owner char at or after
                // the start index, or null when none remains. For example, owner {':'} on "a:b"
                // gives (1, 1) from index 0 and null from index 2.
                int index = StringsKt.indexOfAny(charSequence, charArray, intValue, false);
                if (index >= 0) {
                    return new Pair(Integer.valueOf(index), 1);
                }
                return result;
            default:
                SafeCollector collector = (SafeCollector) owner;
                // count is the running total carried through the fold, and each context element
                // arrives with it.
                int count = ((Number) object).intValue();
                CoroutineContext.Element element = (CoroutineContext.Element) object2;
                CoroutineContext.Key key = element.getKey();
                CoroutineContext.Element storedIndexedElement = collector.collectContext.get(key);
                // For this key, walks up the parent chain, skipping ScopeCoroutine links, until
                // it reaches the stored parent or runs out. Landing anywhere else means an
                // emission from another coroutine and throws.
                if (key == Job.Key) {
                    Job storeParent = (Job) storedIndexedElement;
                    Job next = (Job) element;
                    while (true) {
                        if (next == null) {
                            break;
                        }
                        if (next != storeParent && (next instanceof ScopeCoroutine)) {
                            ScopeCoroutine indexedParent = (ScopeCoroutine) next;
                            ChildHandle parent = (ChildHandle) indexedParent.getParentHandle$kotlinx_coroutines_core();
                            // With no parent handle the walk ends at null, which matches only when
                            // no Job was stored.
                            next = parent != null ? parent.getParent() : null;
                        } else {
                            result = next;
                            break;
                        }
                    }
                    Job newParent = (Job) result;
                    // The count rises only when a stored Job exists, so a stored context without a
                    // Job leaves the total unchanged for this key.
                    if (newParent != storeParent) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + newParent + ", expected child of " + storeParent + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    } else if (storeParent != null) {
                        return Integer.valueOf(count + 1);
                    } else {
                        return count;
                    }
                } else if (element != storedIndexedElement) {
                    // For any other key the element must be the very same instance as the stored
                    // one. Otherwise Integer.MIN_VALUE replaces the count, and later increments
                    // leave it far below zero.
                    return Integer.MIN_VALUE;
                } else {
                    return count + 1;
                }
        }
    }
}
