/*
 * A long binary operator that returns the larger of its two arguments.
 */
package app.media2;

import java.util.function.LongBinaryOperator;

public final class MaxLongOperator implements LongBinaryOperator {
  public final long applyAsLong(long beforeMillis, long millis) {
    return Math.max(beforeMillis, millis);
  }
}
