package app.media2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.media.ReceiverCompat;

import io.ixmelio.ClosedReadGate;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;

/** The closed-ring check: the stored key-set's ring, verified and answered for. */
public final class ClosedRing {

    public static final ClosedRing instance = new ClosedRing();

    // Single worker thread that runs dispatched tasks.
    public static final ExecutorService executor;

    static {
        // With one worker thread, dispatched tasks run one at a time in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor(new IxmelioThreadFactory(1));
    }

    /**
     * Returns a status string. It returns early, without reading or writing the seen-set, when the
     * gate was never opened. The seen-set is written only for a RingProof.
     */
    public static String runClosedCheck(Context context, byte[] payload) {
        ClosedRing self = instance;
        long now = System.currentTimeMillis();
        // The key-set read is deferred. verify invokes it through the CameraProbeTask only after
        // the payload passes its shape check.
        ReceiverCompat reader = new ReceiverCompat(1, self, ClosedRing.class, "readKeySet",
                "readKeySet(Landroid/content/Context;)Lio/ixmelio/ClosedArm$KeySet;", 0, 0, 1);
        Context appContext = context.getApplicationContext();
        ClosedReadGate gate = ClosedReadGate.INSTANCE;

        // The mutex window is the entire read-set-then-replay-check-then-write
        // body.
        synchronized (gate.getLock()) {
            Objects.requireNonNull(appContext);
            if (gate.opened(appContext) == ScanWindow.NEVER) {
                return "never opened \u2014 nothing posted";
            }
            SeenSet seen = loadSeenSet(appContext);
            TaskFactory result;
            try {
                result = verify(payload, now, new CameraProbeTask(0, reader, appContext), seen);
            } catch (Throwable threw) {
                WakeNotifications.logWarn("ixmelio", "closed ring: the check threw ("
                        + threw.getClass().getSimpleName() + "); not rung");
                // A check that throws is reported like an unverified payload, so it still posts
                // the wake alert.
                result = ReplayCheck.notVerified;
            }
            if (!(result instanceof RingProof ringResult)) {
                return result.name + " notice=" + NotificationHelper.postWakeAlert(appContext, null, true, false, false);
            }
            // The seen-set is committed before the ring is presented. If the wire value cannot be
            // recorded, the same payload could pass the replay check again, so this fire does not
            // ring.
            return !saveSeenSet(appContext, seen)
                    ? "seen-unwritable notice=" + NotificationHelper.postWakeAlert(appContext, null, true, false, false)
                    : result.name + " " + NotificationHelper.presentClosedRing(appContext, ringResult.bytes);
        }
    }

    public static boolean saveSeenSet(Context context, SeenSet seen) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ixmelio.ring.closed", 0).edit();
        ArrayList<TimedBlobPair> records = seen.entries;
        // Layout: version byte 1, presence flag, 8-byte latest, 4-byte count, then 32 bytes per
        // record (16 first + 8 timestamp + 8 second). For example, 3 records take 14 + 96 = 110
        // bytes. Records with wider arrays would overflow the buffer.
        ByteBuffer buf = ByteBuffer.allocate(4 + 1 + 9 + records.size() * 32);
        buf.put((byte) 1);
        // The flag, not the long, tells an absent latest from 0, because an absent latest is still
        // written as 0.
        buf.put((byte) (seen.latest == null ? 0 : 1));
        Long latestSeen = seen.latest;
        buf.putLong(latestSeen != null ? latestSeen : 0L);
        buf.putInt(records.size());
        for (TimedBlobPair entry : records) {
            buf.put(entry.first).putLong(entry.timestamp).put(entry.second);
        }
        // commit(), not apply(): the result is what decides whether this fire
        // rings.
        return editor
                .putString("seen_v1", Base64.encodeToString(buf.array(), Base64.NO_WRAP))
                .commit();
    }

    /**
     * Checks a closed-ring payload against the stored key-set and the seen-set;
     * a fresh match is recorded in {@code seen}.
     */
    public static TaskFactory verify(byte[] payload, long nowMs, CameraProbeTask cameraProbe, SeenSet seen) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ReplayCheck NOT_VERIFIED = ReplayCheck.noProof;
        // The accepted shape is a 2-byte header (2, 2) plus a 60-byte box: a 12-byte nonce and 48
        // bytes of ciphertext holding a 16-byte GCM tag, which leaves 32 bytes of plaintext.
        if (payload == null || payload.length != 62 || (payload[0] & 0xff) != 2 || (payload[1] & 0xff) != 2
        )
            return NOT_VERIFIED;
        // Locked and missing key-sets get their own results. Any other non-KeySet value
        // throws, and runClosedCheck reports that as not verified.
        SignalType entries = (SignalType) cameraProbe.invoke();
        if (Objects.equals(entries, StatusMarker.secondary)) return ReplayCheck.keysetLocked;
        if (Objects.equals(entries, StatusMarker.primary)) return ReplayCheck.noKeyset;
        if (!(entries instanceof KeySet entriesWrapper))
            throw new NoWhenBranchMatchedException();
        ArrayList<BlobPair> matchingEntries = entriesWrapper.entries;
        byte[] ringKey = IndexFile.HEADER;
        byte[] box = Arrays.copyOfRange(payload, 2, payload.length);
        byte[] aad = Arrays.copyOfRange(payload, 0, 2);

        if (box.length != 60)
            return NOT_VERIFIED;

        // Minutes since the epoch. For example, nowMs 120000 gives minute 2, so minutes 1 to 3 are
        // tried. The lower end is clamped to 0.
        long nowMinute = nowMs / 60000L;
        long earliest = nowMinute - 1;
        long latest = nowMinute + 1;
        // Keyed by the key's contents, not its object identity.
        HashMap<ByteBuffer, byte[]> opened = new HashMap<>();

        for (BlobPair candidate : matchingEntries) {
            long startsAt = candidate.timestamp;
            byte[] key = candidate.first;
            byte[] iv = candidate.second;
            // Entries whose time bound lies before now are skipped (unsigned comparison).
            if (Long.compare(nowMs ^ Long.MIN_VALUE, startsAt ^ Long.MIN_VALUE) > 0) {
                continue;
            }
            // Candidates that share the same second field reuse a successful opening. A failed
            // opening is stored as null, which reads the same as absent, so it is attempted again.
            byte[] opening = opened.get(ByteBuffer.wrap(iv));
            if (opening == null) {
                byte[] plain = null;
                if (box.length == 60) {
                    byte[] nonce = Arrays.copyOfRange(box, 0, 12);
                    byte[] ciphertext = Arrays.copyOfRange(box, 12, 60);
                    if (nonce.length != 12)
                        throw new IllegalArgumentException("iv width ".concat(String.valueOf(nonce.length)));
                    if (ciphertext.length < 16)
                        throw new IllegalArgumentException("ciphertext width ".concat(String.valueOf(ciphertext.length)));
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // The candidate's second field is the AES key. Its first field is the HMAC key
                    // used below.
                    SecretKeySpec key1 = new SecretKeySpec(iv, "AES");
                    // Mode 2 is Cipher.DECRYPT_MODE, with a 128-bit tag. Any error other than a
                    // bad tag propagates to the caller.
                    cipher.init(2, key1, new GCMParameterSpec(16 * 8, nonce));
                    // The header bytes are authenticated, so altering either one fails the tag.
                    cipher.updateAAD(aad);

                    try {
                        plain = cipher.doFinal(ciphertext);
                    }
                    // A key that does not authenticate the payload is skipped.
                    catch (AEADBadTagException e) {
                    }
                }
                opened.put(ByteBuffer.wrap(iv), plain);
                opening = plain;
            }
            if (opening == null)
                continue;
            // Accept the minute before and after the current one.
            for (long minute = earliest < 0 ? 0L : earliest;
                 minute <= latest; minute = minute + 1) {
                byte[] position;

                // The plaintext is a 16-byte position followed by the first 16 bytes of
                // HMAC-SHA256(key, 0x02 || minute || position). Because the minute is inside the
                // MAC, at most one minute in the window matches.
                if (opening.length == 32) {
                    position = Arrays.copyOfRange(opening, 0, 16);

                    if (position.length != 16)
                        throw new IllegalArgumentException("nonce width ".concat(String.valueOf(position.length)));

                    // 25 bytes: a tag byte, the minute as a big-endian long, then the position.
                    byte[] message = ByteBuffer.allocate(1 + 8 + 16).
                            put((byte) 2).putLong(minute).put(position).array();
                    Mac hmac = Mac.getInstance("HmacSHA256");
                    hmac.init(new SecretKeySpec(key, "HmacSHA256"));
                    byte[] expected = hmac.doFinal(message);
                    byte[] expectedPrefix = Arrays.copyOf(expected, 16);
                    byte[] actualPrefix = Arrays.copyOfRange(opening, 16, 32);

                    // Constant-time comparison of the tags.
                    byte diff = 0;
                    if (expectedPrefix.length != 16
                            || actualPrefix.length != 16)
                        continue;
                    for (int i = 0; i < 16; i++) {
                        byte b1 = expectedPrefix[i];
                        byte b2 = actualPrefix[i];
                        diff |= (b1 ^ b2);
                    }
                    if (diff != 0)
                        continue;
                    // wire, the position, is the replay identifier. The series id is the first 8
                    // bytes of HMAC(key, ringKey), so it is the same for every payload under one
                    // key.
                    byte[] wire = Arrays.copyOf(opening, 16);
                    Mac seriesMac = Mac.getInstance("HmacSHA256");
                    seriesMac.init(new SecretKeySpec(key, "HmacSHA256"));
                    byte[] seriesFull = seriesMac.doFinal(ringKey);
                    byte[] seriesHmac = Arrays.copyOf(seriesFull, 8);
                    ArrayList<TimedBlobPair> seenEntries = seen.entries;
                    // Entries older than the window's first minute leave the
                    // seen-set; the newest of them is kept as seen.latest.
                    long floor = earliest < 0 ? 0L : earliest;
                    ArrayList<TimedBlobPair> expiredEntries = new ArrayList<>();
                    for (TimedBlobPair e : seenEntries) {
                        if (e.timestamp < floor) {
                            expiredEntries.add(e);
                        }
                    }
                    // seen.latest becomes the newest timestamp among the old latest and the
                    // expired entries.
                    for (TimedBlobPair expired : expiredEntries) {
                        Long latestSeen = seen.latest;
                        long latest1 = (latestSeen != null ? latestSeen : expired.timestamp);
                        seen.latest = Math.max(latest1, expired.timestamp);
                    }
                    seenEntries.removeAll(expiredEntries);
                    Long latestSeen = seen.latest;
                    // A minute at or before the newest expired minute counts as replayed, even if
                    // its record is no longer stored.
                    if (latestSeen == null || minute > latestSeen) {
                        for (TimedBlobPair entry : seenEntries) {
                            if (Arrays.equals(entry.first, wire)) {
                                return ReplayCheck.replayed;
                            }
                        }
                        // A series may hold at most 32 records in the seen-set. The 33rd distinct
                        // payload is refused with seenFull.
                        int seriesCount = 0;
                        for (TimedBlobPair entry : seenEntries) {
                            if (Arrays.equals(entry.second, seriesHmac) && ++seriesCount < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                        if (seriesCount >= 32)
                            return ReplayCheck.seenFull;
                        // Only the in-memory set is updated here; runClosedCheck persists it.
                        seenEntries.add(new TimedBlobPair(minute, wire, seriesHmac));

                        return new RingProof(seriesHmac, wire);
                    }
                    return ReplayCheck.replayed;
                }
            }
        }
        // No candidate both opened the box and matched a tag for any minute in the window.
        return ReplayCheck.notVerified;
    }

    public static SeenSet loadSeenSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ixmelio.ring.closed", 0);
        SeenSet parsed = null;
        String encoded = prefs.getString("seen_v1", null);
        if (encoded == null) {
            // A missing preference starts an empty seen-set. An undecodable one starts the same
            // way and logs a warning.
            return new SeenSet(2);
        }
        try {
            byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
            parsed = WakeNotifications.parseHandoverPayload(decoded);
        } catch (IllegalArgumentException e) {
            // An undecodable seen-set is treated below like an unparsable one.
        }
        if (parsed == null) {
            parsed = new SeenSet(2);
            WakeNotifications.logWarn("ixmelio", "closed ring: the seen-set did not decode; it starts empty");
        }
        return parsed;
    }

    /**
     * With no worker, the message is only logged to the window, if there is one. Otherwise the
     * task runs on the single executor thread.
     */
    public static void dispatch(RingWindow window, Function0 worker, String message) {
        if (worker == null) {
            if (window != null) {
                window.logHop(message);
            }
            return;
        }
        TaskRunnable task = new TaskRunnable(worker, window, message, 1);
        executor.execute(task);
    }

    /**
     * The closed ring's part of a wipe: the showing ring is taken down, and the key set with the
     * Keystore key that seals it is deleted, so no later wake can ring from them. Every step runs
     * even when an earlier one failed; true only when all of them succeeded.
     */
    public static boolean wipeSurface(Context context) {
        Context app = context.getApplicationContext();
        boolean ringDown;
        try {
            ringDown = NotificationHelper.INSTANCE.dismissClosedRing(app);
        } catch (Throwable e) {
            WakeNotifications.logWarn("ixmelio", "closed ring: the wipe could not take the ring down (" + e.getClass().getSimpleName() + ")");
            ringDown = false;
        }
        java.io.File keySet = new java.io.File(app.getFilesDir(), "ring.keyset");
        boolean keySetGone = !keySet.exists() || keySet.delete();
        boolean keyGone;
        try {
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("ixmelio_ring_keyset_kek_v1");
            keyGone = true;
        } catch (Exception e) {
            WakeNotifications.logWarn("ixmelio", "closed ring: the wipe could not delete the key set's key (" + e.getClass().getSimpleName() + ")");
            keyGone = false;
        }
        return ringDown && keySetGone && keyGone;
    }
}
