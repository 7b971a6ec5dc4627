/*
 * A Notice value made of a reason and a sound flag. Its equality, hash and text form are built
 * from both fields.
 */
package app.media2;

import kotlin.jvm.internal.Intrinsics;

public final class GenericNotice implements Notice {
  public final boolean sound;
  public final String reason;

  public GenericNotice(String reason, boolean sound) {
    // reason must be non-null because hashCode calls reason.hashCode() with no null check.
    Intrinsics.checkNotNullParameter(reason, "reason");
    this.sound = sound;
    this.reason = reason;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof GenericNotice)) {
      return false;
    }
    GenericNotice notice = (GenericNotice) other;
    return sound == notice.sound && Intrinsics.areEqual(reason, notice.reason);
  }

  /**
   * The hash is the reason's hash plus 31 times the flag's hash, so equal notices always hash
   * alike.
   */
  public int hashCode() {
    return reason.hashCode() + (Boolean.hashCode(sound) * 31);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("Generic(sound=");
    sb.append(sound);
    sb.append(", reason=");
    sb.append(reason);
    sb.append(")");
    return sb.toString();
  }
}
