package app.media2;

import text.Strings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hash depend on the reason string alone.
 */
public final class SilentNotice implements Notice {
  public final String reason;

  public SilentNotice(String reason) {
    Intrinsics.checkNotNullParameter(reason, "reason");
    this.reason = reason;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SilentNotice)) {
      return false;
    }
    return Intrinsics.areEqual(reason, ((SilentNotice) other).reason);
  }

  public int hashCode() {
    return reason.hashCode();
  }

  public String toString() {
    return Strings.concat("Silent(reason=", reason, ")");
  }
}
