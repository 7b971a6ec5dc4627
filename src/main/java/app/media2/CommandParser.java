/*
 * Decodes an array of string arguments into a pair of a notice and a Withdrawal. The first
 * argument names an operation, and the actions map gives how many leading arguments form the
 * notice. The arguments after those describe the withdrawal, and they are checked first. Only when
 * both halves validate does parse return them together. Every other path returns the shared
 * fallback notice with Withdrawal.EMPTY, so callers never receive null or a half-built result.
 */
package app.media2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;

public final class CommandParser {
	public static final CommandParser INSTANCE = new CommandParser();
	public static final GenericNotice fallback;
	public static final Object actions;
	/**
	 * Both patterns are anchored and accept lowercase hex only, so uppercase letters or
	 * surrounding whitespace fail. The 32-character form checks hashes and the 64-character form
	 * checks tokens.
	 */
	public static final Regex hex32Pattern = new Regex("^[0-9a-f]{32}$");
	public static final Regex hex64Pattern = new Regex("^[0-9a-f]{64}$");

	static {
		// operation name to the number of leading arguments that belong to it
		final Pair[] entries = new Pair[]{new Pair("core_live", 1), new Pair("nothing", 2), new Pair("generic", 3), new Pair("invite", 3), new Pair("removed", 3), new Pair("may_have_new", 2), new Pair("show", 9)};
    // Each count includes the operation name itself, so "show" keeps eight values after its name.
    // An operation missing from this map makes parse return the fallback.
    actions = MapsKt.mapOf(entries);
    // parse compares the built notice against this object at the end, so any branch that assigns
    // it rejects the whole input.
    fallback = new GenericNotice("undecodable answer", false);
	}

	// Splits the arguments into a notice and its withdrawal. The leading arguments describe the notice, the
	// remaining ones the withdrawal (an optional 64-hex token, a "0"/"1" flag, then 32-hex hashes). Anything
	// malformed yields the fallback notice together with an empty withdrawal.
	public static Pair parse(String[] args) {
    GenericNotice fallback = CommandParser.fallback;
    if (args != null) {
      String op;
      if (args.length == 0) {
        op = null;
      } else {
        op = args[0];
      }
      if (op != null) {
        Integer count = (Integer) ((Map) CommandParser.actions).get(op);
        if (count != null) {
          int ids = count;
          // If args holds fewer entries than count, drop yields an empty list, which fails the
          // size check below. So once that check passes, args has at least count + 2 entries, and
          // every index into the notice list is in range.
          List rest = ArraysKt.drop(args, ids);
          // Only the "nothing" operation may carry hashes without a token.
          boolean noToken = Intrinsics.areEqual(args[0], "nothing");
          int size = rest.size();
          Withdrawal rawWithdrawal;
          label127: {
            if (size >= 2 && ArraysKt.toSet(new String[]{"0", "1"}).contains(rest.get(1))) {
              CharSequence tokenText = (CharSequence) rest.get(0);
              // An empty token argument means no token.
              String token = (String) (tokenText.length() == 0 ? null : tokenText);
              if (token == null || hex64Pattern.matches(token)) {
                List hashes = CollectionsKt.drop(rest, 2);
                for (Object hash : hashes) {
                  if (!hex32Pattern.matches((String) hash)) {
                    rawWithdrawal = null;
                    break label127;
                  }
                }
                // A present token is always accepted. Without one, the flag must be "0" and the
                // hash list must be empty, unless the operation is "nothing". Example:
                // ["core_live", "", "0"] yields a withdrawal with no token, flag false and no
                // hashes, while ["core_live", "", "1"] is rejected.
                if (token != null || !Intrinsics.areEqual(rest.get(1), "1") && (hashes.isEmpty() || noToken)) {
                  boolean flagged = Intrinsics.areEqual(rest.get(1), "1");
                  // The hashes become a set, so repeated hashes collapse and their order is not
                  // kept.
                  rawWithdrawal = new Withdrawal(token, flagged, CollectionsKt.toSet(hashes));
                } else {
                  rawWithdrawal = null;
                }
              } else {
                rawWithdrawal = null;
              }
            } else {
              rawWithdrawal = null;
            }
          }

          if (rawWithdrawal == null) {
            return new Pair(fallback, Withdrawal.EMPTY);
          }

          if (ids < 0) {
             String message = text.Strings.builderOf(ids, "Requested element count ", " is less than zero.").toString();
             throw new IllegalArgumentException(message);
          }
          List list;
          // list holds the first count arguments: the operation name followed by its fields.
          if (ids == 0) {
             list = EmptyList.INSTANCE;
          } else if (ids >= args.length) {
             list = ArraysKt.toList(args);
          } else if (ids != 1) {
             ArrayList result = new ArrayList<>(ids);
             int taken = 0;
             for (String item : args) {
                result.add(item);
                if (++taken == ids) {
                   break;
                }
             }
             list = result;
          } else {
             list = CollectionsKt.listOf(args[0]);
          }

          String command = (String) list.get(0);
          Object notice;
          // Branches on the hash code of the name, then confirms with equals, so a different name
          // with the same hash still ends in the fallback.
          switch (command.hashCode()) {
             case -1587108468:
                if (!command.equals("core_live")) {
                   notice = fallback;
                   break;
                }
                notice = CoreLiveNotice.INSTANCE;
                break;
             case -1183699191: {
                // invite requires "0" in slot 1. An empty slot 2 becomes a null invite.
                if (!command.equals("invite") || !Intrinsics.areEqual(list.get(1), "0")) {
                   notice = fallback;
                   break;
                }
                CharSequence inviteText = (CharSequence) list.get(2);
                String invite = (String) (inviteText.length() == 0 ? null : inviteText);
                notice = new InviteNotice(invite);
                break;
             }
             case -80148009: {
                if (!command.equals("generic") || !ArraysKt.toSet(new String[]{"0", "1"}).contains(list.get(1))) {
                   notice = fallback;
                   break;
                }
                // Slot 1 "1" turns sound on and "0" turns it off; any other value was rejected
                // above.
                boolean sound = Intrinsics.areEqual(list.get(1), "1");
                notice = new GenericNotice((String) list.get(2), sound);
                break;
             }
             case 3529469: {
                if (!command.equals("show")) {
                   notice = fallback;
                   break;
                }
                // Searches linearly for the ShowKind whose code equals slot 5. No match leaves
                // kind null, which rejects the notice below.
                java.util.Iterator kinds = ShowKind.getEntries().iterator();
                Object candidate;
                do {
                   if (!kinds.hasNext()) {
                      candidate = null;
                      break;
                   }
                   candidate = kinds.next();
                } while (!((ShowKind) candidate).getCode().equals(list.get(5)));
                ShowKind kind = (ShowKind) candidate;
                CharSequence conversationText = (CharSequence) list.get(7);
                // Empty conversation or chat slots become null and are then skipped by the hash
                // check.
                String conversation = (String) (conversationText.length() == 0 ? null : conversationText);
                CharSequence chatText = (CharSequence) list.get(8);
                String chat = (String) (chatText.length() == 0 ? null : chatText);
                // Requires a known kind, "1" in slot 1 and a non-empty slot 2. Only ShowKind.t
                // also requires a non-empty slot 6.
                if (kind != null && Intrinsics.areEqual(list.get(1), "1") && ((CharSequence) list.get(2)).length() != 0
                      && (kind != ShowKind.t || ((CharSequence) list.get(6)).length() != 0)) {
                   // every present hash has to be 32 hex characters
                   List hashes = ArraysKt.filterNotNull(new String[]{conversation, chat});
                   boolean allValid = true;
                   int hashCount = hashes.size();
                   int index = 0;
                   while (index < hashCount) {
                      Object hash = hashes.get(index);
                      index++;
                      if (!hex32Pattern.matches((String) hash)) {
                         allValid = false;
                         break;
                      }
                   }
                   if (!allValid) {
                      notice = fallback;
                      break;
                   }
                   CharSequence thirdText = (CharSequence) list.get(3);
                   // Slots 3 and 4 are optional and are passed as null when empty.
                   String third = (String) (thirdText.length() == 0 ? null : thirdText);
                   CharSequence fourthText = (CharSequence) list.get(4);
                   String fourth = (String) (fourthText.length() == 0 ? null : fourthText);
                   notice = new ShowNotice(
                         (String) list.get(2),
                         third,
                         fourth,
                         kind,
                         (String) list.get(6),
                         conversation,
                         chat);
                   break;
                }
                notice = fallback;
                break;
             }
             case 993358819:
                if (!command.equals("may_have_new")) {
                   notice = fallback;
                   break;
                }
                // Slot 1 is passed through unchecked, with false for the second field.
                notice = new MayHaveNewNotice((String) list.get(1), false);
                break;
             case 1091836000:
                // removed requires "0" in slot 1 and 64 hex characters in slot 2.
                if (!command.equals("removed") || (!Intrinsics.areEqual(list.get(1), "0") || !hex64Pattern.matches((CharSequence) list.get(2)))) {
                   notice = fallback;
                   break;
                }
                notice = new RemovedNotice((String) list.get(2));
                break;
             case 2129323981:
                if (!command.equals("nothing")) {
                   notice = fallback;
                   break;
                }
                // Slot 1 is passed through unchecked.
                notice = new SilentNotice((String) list.get(1));
                break;
             default:
                notice = fallback;
                break;
          }

          // A valid withdrawal is discarded when the notice is rejected, so both halves succeed or
          // neither does.
          if (Intrinsics.areEqual(notice, fallback)) {
             return new Pair(fallback, Withdrawal.EMPTY);
          }
          return new Pair(notice, rawWithdrawal);
        }
      }
    }
    // Reached for null input, an empty array or an unknown operation.
    return new Pair(fallback, Withdrawal.EMPTY);
	}
}
