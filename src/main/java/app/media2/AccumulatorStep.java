/*
 * Supplies two-argument steps, picked by kind, for folding over coroutine contexts, plus one latch
 * wait. A fold passes the accumulator as the first argument and each context element as the
 * second, and feeds each result into the next call. Any throwable, checked ones included, escapes
 * invoke unchanged through sneakyThrow.
 */
package app.media2;

import io.ixmelio.IxmelioFcmService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.ThreadContextElement;

public final class AccumulatorStep implements Function2 {
  public final int kind;

  public AccumulatorStep(int kind) {
    this.kind = kind;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to a type variable is erased, so nothing is checked at runtime and the original
    // throwable propagates; the return type only lets callers write throw sneakyThrow(t).
    throw (T) t;
  }

  @Override
  public Object invoke(Object obj1, Object obj2) {
    try {
      switch (kind) {
        case 0: {
          CountDownLatch latch = (CountDownLatch) obj1;
          long timeoutMs = (Long) obj2;
          Object companion = IxmelioFcmService.waitGate;
          // Returns true when the latch reaches zero within timeoutMs milliseconds and false on
          // timeout; an interrupt escapes as InterruptedException.
          return latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        }
        case 1: {
          String acc = (String) obj1;
          CoroutineContext.Element element = (CoroutineContext.Element) obj2;
          // From an empty start, elements A then B give "A" and then "A, B".
          return acc.length() == 0 ? element.toString() : acc + ", " + element;
        }
        case 2: {
          CoroutineContext acc = (CoroutineContext) obj1;
          CoroutineContext.Element element = (CoroutineContext.Element) obj2;
          CoroutineContext result = element;
          // Removing the element's key first lets it replace an entry with that key; when nothing
          // else remains, the element alone is returned.
          CoroutineContext rest = acc.minusKey(element.getKey());
          EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
          if (rest != empty) {
            // the keyed element is always kept at the outermost position
            ContinuationInterceptor.Key outerKey = ContinuationInterceptor.Key;
            ContinuationInterceptor outer = (ContinuationInterceptor) rest.get(outerKey);
            if (outer == null) {
              result = new CombinedContext(rest, element);
            } else {
              CoroutineContext remaining = rest.minusKey(outerKey);
              if (remaining == empty) {
                result = new CombinedContext(result, outer);
              } else {
                result = new CombinedContext(new CombinedContext(remaining, element), outer);
              }
            }
          }
          return result;
        }
        case 3:
          return (Boolean) obj1;
        case 4:
          return ((CoroutineContext) obj1).plus((CoroutineContext.Element) obj2);
        case 5:
          return ((CoroutineContext) obj1).plus((CoroutineContext.Element) obj2);
        case 6:
          // Adds one per element, so a fold started at 0 counts them.
          return (Integer) obj1 + 1;
        case 7: {
          CoroutineContext.Element element = (CoroutineContext.Element) obj2;
          if (element instanceof ThreadContextElement) {
            Integer count = obj1 instanceof Integer ? (Integer) obj1 : null;
            // From a start of 0 the first ThreadContextElement replaces the count with itself; the
            // next finds no Integer, reads 1 and gives 2, then 3, and so on.
            int value = count != null ? count : 1;
            if (value == 0) {
              obj1 = element;
            } else {
              obj1 = value + 1;
            }
          }
          return obj1;
        }
        case 8: {
          ThreadContextElement found = (ThreadContextElement) obj1;
          CoroutineContext.Element element = (CoroutineContext.Element) obj2;
          // The first ThreadContextElement found is kept, and later ones are ignored.
          if (found != null) {
            return found;
          }
          return element instanceof ThreadContextElement ? element : null;
        }
        default:
          return obj1;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
}
