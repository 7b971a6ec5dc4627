/*
 * A value holding a grant kind, a call id and a shape. Equality and hash cover all three fields.
 */
package app.media2;

import app.worker.ErrorLog;
import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class RingGrant {
  public final GrantKind kind;

  public final String callId;

  public final String shape;

  /**
   * Nothing is checked here, but hashCode dereferences kind and shape, so both must be non-null
   * for hashing.
   */
  public RingGrant(GrantKind kind, String callId, String shape) {
    this.kind = kind;
    this.callId = callId;
    this.shape = shape;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RingGrant)) return false;
    RingGrant o2 = (RingGrant) o;
    return kind == o2.kind
        && Intrinsics.areEqual(callId, o2.callId)
        && Intrinsics.areEqual(shape, o2.shape);
  }

  public int hashCode() {
    // callId is folded in through ErrorLog.mixHash on top of 31 times the kind's hash, and then
    // the shape's hash is added.
    return shape.hashCode() + ErrorLog.mixHash(kind.hashCode() * 31, 31, callId);
  }

  public String toString() {
    return Strings.appendAndBuild(
        new StringBuilder("RingGrant(kind=").append(kind).append(", callId=").append(callId).append(", shape="),
        shape,
        ")");
  }
}
