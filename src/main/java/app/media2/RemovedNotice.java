package app.media2;

import text.Strings;

/**
 * Two notices are equal exactly when their conversation strings are equal. The hash is that
 * string's hash.
 */
public final class RemovedNotice implements Notice {
  public final String conversation;

  public RemovedNotice(String conversation) {
    S4.g_2.e(conversation, "conversation");
    this.conversation = conversation;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof RemovedNotice)) {
      return false;
    }
    return S4.g_2.a(conversation, ((RemovedNotice) other).conversation);
  }

  public int hashCode() {
    return conversation.hashCode();
  }

  public String toString() {
    return Strings.concat("Removed(conversation=", conversation, ")");
  }
}
