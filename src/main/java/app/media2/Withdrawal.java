package app.media2;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class Withdrawal {
	/**
	 * Shared instance with no conversation, chat false, and an immutable empty set for shown.
	 */
	public static final Withdrawal EMPTY = new Withdrawal(null, false, Collections.emptySet());

	public final String conversation;
	public final boolean chat;
	public final Set shown;

	public Withdrawal(String conversation, boolean chat, Set shown) {
		this.conversation = conversation;
		this.chat = chat;
		this.shown = shown;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Withdrawal)) {
			return false;
		}
		Withdrawal other = (Withdrawal) o;
		if (!Objects.equals(conversation, other.conversation)) {
			return false;
		}
		if (chat != other.chat) {
			return false;
		}
		return Objects.equals(shown, other.shown);
	}

	@Override
	public final int hashCode() {
		int result = (conversation == null ? 0 : conversation.hashCode()) * 31;
		result = (Boolean.hashCode(chat) + result) * 31;
		// shown must not be null. Unlike equals and toString, hashCode dereferences it without a
		// check.
		return shown.hashCode() + result;
	}

	@Override
	public final String toString() {
		return "Withdraw(conversation=" + conversation + ", chat=" + chat + ", shown=" + shown + ")";
	}
}
