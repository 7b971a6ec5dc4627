/*
 * A Notice value of seven fields: conversation, sender, chat, kind, text, shown and thread.
 * Equality compares all seven, and the hash and text form follow the same order.
 */
package app.media2;

import app.worker.ErrorLog;
import text.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class ShowNotice implements Notice {
  public final String conversation;
  public final String sender;
  public final String chat;
  public final ShowKind kind;
  public final String text;
  public final String shown;
  public final String thread;

  public ShowNotice(String conversation, String sender, String chat, ShowKind kind, String text, String shown, String thread) {
    // Only conversation and text are checked for null. sender, chat, shown and thread may be null.
    // kind is not checked, though hashCode dereferences it.
    Intrinsics.checkNotNullParameter(conversation, "conversation");
    Intrinsics.checkNotNullParameter(text, "text");
    this.conversation = conversation;
    this.sender = sender;
    this.chat = chat;
    this.kind = kind;
    this.text = text;
    this.shown = shown;
    this.thread = thread;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ShowNotice)) return false;
    ShowNotice notice = (ShowNotice) other;
    if (!Intrinsics.areEqual(this.conversation, notice.conversation)) return false;
    if (!Intrinsics.areEqual(this.sender, notice.sender)) return false;
    if (!Intrinsics.areEqual(this.chat, notice.chat)) return false;
    if (this.kind != notice.kind) return false;
    if (!Intrinsics.areEqual(this.text, notice.text)) return false;
    if (!Intrinsics.areEqual(this.shown, notice.shown)) return false;
    return Intrinsics.areEqual(this.thread, notice.thread);
  }

  /**
   * Fields are folded in declaration order, each step multiplying by 31, with 0 for a null
   * optional field. Example: a conversation hash of 1 with null sender and chat gives 31, then
   * 961, then 29791, which is added to kind's hash and multiplied by 31 before mixHash takes text.
   */
  public int hashCode() {
    int conversationHash = this.conversation.hashCode() * 31;
    String sender = this.sender;
    // threadHash stays 0 when thread is null.
    int threadHash = 0;
    int senderHash = (conversationHash + (sender == null ? 0 : sender.hashCode())) * 31;
    String chat = this.chat;
    int textHash = ErrorLog.mixHash((this.kind.hashCode() + ((senderHash + (chat == null ? 0 : chat.hashCode())) * 31)) * 31, 31, this.text);
    String shown = this.shown;
    int shownHash = (textHash + (shown == null ? 0 : shown.hashCode())) * 31;
    String thread = this.thread;
    if (thread != null) {
      threadHash = thread.hashCode();
    }
    return shownHash + threadHash;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("Show(conversation=");
    sb.append(this.conversation);
    sb.append(", sender=");
    sb.append(this.sender);
    sb.append(", chat=");
    sb.append(this.chat);
    sb.append(", kind=");
    sb.append(this.kind);
    sb.append(", text=");
    sb.append(this.text);
    sb.append(", shown=");
    sb.append(this.shown);
    sb.append(", thread=");
    return Strings.appendAndBuild(sb, this.thread, ")");
  }
}
