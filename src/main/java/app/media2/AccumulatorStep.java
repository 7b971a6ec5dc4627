package app.media2;

import io.ixmelio.IxmelioFcmService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import chains.CombinedChain;
import chains.ContextChain;
import chains.ContextElement;
import chains.ElementKey;
import chains.EmptyChain;
import chains.KeyedElement;
import functions.Combiner;
import jobs.MarkerElement;
import threadstate.ValueHolder;

/**
 * kind picks which two-argument step apply performs. The casts fail if the argument types do not
 * match that kind.
 */
public final class AccumulatorStep implements Combiner {
  public final int kind;

  public AccumulatorStep(int kind) {
    this.kind = kind;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  @Override
  public Object apply(Object obj1, Object obj2) {
    try {
      switch (kind) {
        case 0: {
          CountDownLatch latch = (CountDownLatch) obj1;
          long timeoutMs = (Long) obj2;
          Object companion = IxmelioFcmService.Companion;
          // True if the latch reached zero within timeoutMs, false on timeout.
          return latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        }
        case 1: {
          String acc = (String) obj1;
          ContextElement element = (ContextElement) obj2;
          // Joins with ", " except before the first element. For example, "" and A give "A", then
          // "A" and B give "A, B".
          return acc.length() == 0 ? element.toString() : acc + ", " + element;
        }
        case 2: {
          ContextChain acc = (ContextChain) obj1;
          ContextElement element = (ContextElement) obj2;
          ContextChain result = element;
          // Any element with the same key is dropped first, so the new element replaces it.
          ContextChain rest = acc.minusKey(element.getKey());
          EmptyChain empty = EmptyChain.INSTANCE;
          if (rest != empty) {
            // the keyed element is always kept at the outermost position
            ElementKey outerKey = ElementKey.INSTANCE;
            KeyedElement outer = (KeyedElement) rest.get(outerKey);
            if (outer == null) {
              result = new CombinedChain(element, rest);
            } else {
              ContextChain remaining = rest.minusKey(outerKey);
              if (remaining == empty) {
                result = new CombinedChain(outer, result);
              } else {
                result = new CombinedChain(outer, new CombinedChain(element, remaining));
              }
            }
          }
          return result;
        }
        case 3:
          return (Boolean) obj1;
        case 4:
          return ((ContextChain) obj1).plus((ContextElement) obj2);
        case 5:
          return ((ContextChain) obj1).plus((ContextElement) obj2);
        case 6:
          // Counts elements by adding one per step.
          return (Integer) obj1 + 1;
        case 7: {
          ContextElement element = (ContextElement) obj2;
          if (element instanceof MarkerElement) {
            Integer count = obj1 instanceof Integer ? (Integer) obj1 : null;
            int value = count != null ? count : 1;
            // A non-Integer accumulator counts as 1 and becomes 2. An Integer 0 is replaced by the
            // marker element itself.
            if (value == 0) {
              obj1 = element;
            } else {
              obj1 = value + 1;
            }
          }
          return obj1;
        }
        case 8: {
          MarkerElement found = (MarkerElement) obj1;
          ContextElement element = (ContextElement) obj2;
          // The first MarkerElement found is kept, and later ones are ignored.
          if (found != null) {
            return found;
          }
          return element instanceof MarkerElement ? element : null;
        }
        default:
          return (ValueHolder) obj1;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
}
