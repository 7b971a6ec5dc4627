/*
 * Keeps one pending ring-grant request and one posted grant in static fields shared across
 * callers. consumeRingGrant accepts a token only if it matches the pending request, clears that
 * request on a match so the token works once, and returns its grant only while a matching posted
 * grant is fresh.
 */
package app.media2;

import android.content.Intent;

import kotlin.Pair;
import kotlin.text.Charsets;

import java.security.MessageDigest;
import java.security.SecureRandom;

public abstract class RingGrantStore {

  public static Standing pendingGrant;
  public static Pair pendingRequest;
  public static final Object lock = new Object();
  public static final SecureRandom random = new SecureRandom();

  public static Standing findValidGrant(long nowMs, String callId) {
    // A grant serves calls with the same id for under 30000 ms: posted at 1000, it is valid at
    // 30999 and gone at 31000.
    Standing grant = pendingGrant; if (grant == null || !grant.callId.equals(callId) || nowMs - grant.postedAtMs >= 30000L) return null; return grant;
  }

  public static RingGrant consumeRingGrant(Intent intent, long nowMs) {
    String token;
    if (intent == null || (token = intent.getStringExtra("io.ixmelio.call.ring.grant")) == null) return null;
    // Removing the extra stops the same intent from presenting the token a second time.
    intent.removeExtra("io.ixmelio.call.ring.grant");
    synchronized (lock) {
      Pair pair = pendingRequest;
      // constant-time comparison of the expected and the presented token
      if (pair == null || !MessageDigest.isEqual(((String) pair.getFirst()).getBytes(Charsets.UTF_8), token.getBytes(Charsets.UTF_8)))return null;
        pendingRequest = null;
        RingGrant grant = (RingGrant) pair.getSecond();
        return findValidGrant(nowMs, grant.callId) == null ? null : grant;
    }
  }
}
