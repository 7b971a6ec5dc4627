/*
 * Routes a ring launch and then finishes at once. With the main Flutter engine cached, it looks up
 * a still-valid standing ring for the intent's call id under RingGrantStore.lock. It then stores a
 * fresh random token paired with a RingGrant as the store's pending request, and opens
 * MainActivity carrying that token. Without an engine it opens ClosedRingActivity marked
 * staleLive. A launch carrying neither the present nor the answer extra opens nothing.
 */
package io.ixmelio;

import app.media2.GrantKind;
import app.media2.RingGrant;
import app.media2.RingGrantStore;
import app.media2.Standing;
import app.media2.WakeNotifications;

import kotlin.Pair;

import kotlin.collections.ArraysKt;

import app.ixmelio.core.MethodCallDispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import io.flutter.embedding.engine.FlutterEngineCache;


public final class CallRingEntryActivity extends Activity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Whether the cached main engine is still alive.
    boolean engineAlive =
        FlutterEngineCache.getInstance()
            .contains("ixmelio_main_engine");
    Intent ringIntent = getIntent();
    long now = SystemClock.elapsedRealtime();
    // Present wins over answer when an intent sets both; with neither, the kind stays NONE and the
    // activity only finishes.
    GrantKind grantKind = GrantKind.NONE;
    if (ringIntent != null) {
      if (ringIntent.getBooleanExtra("io.ixmelio.call.ring.present", false)) {
        grantKind = GrantKind.PRESENT;
      } else if (ringIntent.getBooleanExtra("io.ixmelio.call.ring.answer", false)) {
        grantKind = GrantKind.ANSWER;
      }
    }
    // With a live engine and a matching standing ring, a one-time grant is
    // staged and handed to the main activity.
    String stagedGrant = null;
    if (ringIntent != null && grantKind != GrantKind.NONE) {
      if (engineAlive) {
        String callId = ringIntent.getStringExtra("io.ixmelio.call.ring.id");
        // The lookup and the write of the pending request are done as one step under the store's
        // lock.
        synchronized (RingGrantStore.lock) {
          Standing standing = RingGrantStore.findValidGrant(now, callId);
          if (standing == null) {
            WakeNotifications.logWarn("ixmelio",
                "call ring: a ring launch named no standing ring; nothing forwarded");
          } else {
            // Sixteen random bytes make the token; the same string is both the key of the pending
            // pair and the extra sent to MainActivity.
            byte[] token = new byte[16];
            RingGrantStore.random.nextBytes(token);
            stagedGrant = ArraysKt.joinToString(token, "", "", "", -1, "...", (kotlin.jvm.functions.Function1) new MethodCallDispatcher(3));
            RingGrant grant = new RingGrant(grantKind, standing.callId, standing.shape);
            RingGrantStore.pendingRequest = new Pair(stagedGrant, grant);
          }
        }
      } else {
        WakeNotifications.logWarn("ixmelio",
            "call ring: a ring launch found no engine; the closed-arm screen answers it");
      }
    }
    if (stagedGrant != null) {
      Intent launch = new Intent(this, MainActivity.class)
          .setFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
          .putExtra("io.ixmelio.call.ring.grant", stagedGrant);
      startActivity(launch);
    } else {
      // Without an engine, a present or answer launch goes to the closed-arm
      // screen, with answer carried over to it.
      Intent intent = getIntent();
      // The kind is read again from the intent, in the same order as above, present before answer.
      GrantKind launchKind = GrantKind.NONE;
      if (intent != null) {
        if (intent.getBooleanExtra("io.ixmelio.call.ring.present", false)) {
          launchKind = GrantKind.PRESENT;
        } else if (intent.getBooleanExtra("io.ixmelio.call.ring.answer", false)) {
          launchKind = GrantKind.ANSWER;
        }
      }
      // A live engine with no standing ring ends here with nothing launched, a case already logged
      // above.
      if (!engineAlive && launchKind != GrantKind.NONE) {
        Intent closedRing = new Intent(this, ClosedRingActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("io.ixmelio.call.ring.closed.staleLive", true);
        if (launchKind == GrantKind.ANSWER) {
          closedRing.putExtra("io.ixmelio.call.ring.closed.answer", true);
        }
        startActivity(closedRing);
      }
    }
    // Reached on every path, so this activity never stays on screen; it only routes.
    finish();
  }

}
