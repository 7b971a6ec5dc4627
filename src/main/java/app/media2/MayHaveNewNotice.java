/*
 * A Notice value made of a reason and a quiet flag. Its equality, hash and text form use both
 * fields.
 */
package app.media2;

import kotlin.jvm.internal.Intrinsics;

public final class MayHaveNewNotice implements Notice {
  public final String reason;
  public final boolean quiet;

  public MayHaveNewNotice(String reason, boolean quiet) {
    // reason must be non-null because hashCode dereferences it directly.
    Intrinsics.checkNotNullParameter(reason, "reason");
    this.reason = reason;
    this.quiet = quiet;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MayHaveNewNotice)) return false;
    MayHaveNewNotice notice = (MayHaveNewNotice) other;
    return Intrinsics.areEqual(reason, notice.reason) && quiet == notice.quiet;
  }

  /**
   * The weighting is the reverse of GenericNotice: 31 times the reason's hash plus the flag's
   * hash.
   */
  public int hashCode() {
    return Boolean.hashCode(quiet) + (reason.hashCode() * 31);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("MayHaveNew(reason=");
    sb.append(reason);
    sb.append(", quiet=");
    sb.append(quiet);
    sb.append(")");
    return sb.toString();
  }
}
