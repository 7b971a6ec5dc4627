/*
 * A Notice value naming one conversation. That string alone decides its equality, hash and text
 * form.
 */
package app.media2;

import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class RemovedNotice implements Notice {
  public final String conversation;

  public RemovedNotice(String conversation) {
    // conversation must be non-null because hashCode calls it without a null check.
    Intrinsics.checkNotNullParameter(conversation, "conversation");
    this.conversation = conversation;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof RemovedNotice)) {
      return false;
    }
    return Intrinsics.areEqual(conversation, ((RemovedNotice) other).conversation);
  }

  public int hashCode() {
    return conversation.hashCode();
  }

  public String toString() {
    return Strings.concat("Removed(conversation=", conversation, ")");
  }
}
