/*
 * Exercises MainActivity's media channels under Robolectric, with FakeProviderApp serving content
 * URIs. Files come in through a share hand-off, a picker, a drop on the view and a paste, and go
 * out through a created backup document, Downloads and a share chooser. Before start, launch
 * registers a Dart-side handler on every channel in AppDriver.CHANNELS; the handler records what
 * native code sends toward Dart and answers true. Calls toward native code go through call or
 * pick, which idle the main looper until the reply arrives. Activity results are fed in with
 * receiveResult, as the system hands back a picker's or document creator's result.
 */
package io.ixmelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import io.flutter.plugin.common.BinaryMessenger;

/** Files coming in (share, pick, drop, paste) and going out (backup document, Downloads, hand-off). */
@RunWith(RobolectricTestRunner.class)
public final class MediaIntakeTest {
    /**
     * One "channel method" entry for each call that native code made toward Dart, in arrival
     * order.
     */
    private final List<String> toDart = new ArrayList<>();
    /**
     * The latest arguments for each method name; a later call with the same name overwrites the
     * earlier one.
     */
    private final Map<String, Object> dartArgs = new LinkedHashMap<>();
    /**
     * The argument map of every onDrop call, kept in arrival order.
     */
    private final List<Map<?, ?>> drops = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private Context app;
    private BinaryMessenger messenger;
    private File dir;

    /**
     * Builds a new activity for each test, after FakeProviderApp is installed so its URIs resolve.
     */
    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        FakeProviderApp.install(app);
        dir = new File(app.getCacheDir(), "intake");
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        for (String name : AppDriver.CHANNELS) {
            String channel = "io.ixmelio/" + name;
            // The handlers are set after create and before start, so calls sent during start and
            // resume are already recorded.
            messenger.setDartHandler(channel, (call, result) -> {
                toDart.add(channel + " " + call.method);
                dartArgs.put(call.method, call.arguments);
                if (call.method.equals("onDrop")) {
                    drops.add((Map<?, ?>) call.arguments);
                }
                result.success(true);
            });
        }
        controller.start().postCreate(null).resume().visible();
        idle();
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a call as Dart would; returns its reply, "error CODE", "notImplemented", or null while none came. */
    private Object call(String channel, String method, Object args, long waitMs) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/" + channel, method, args, reply);
        awaitReply(reply, waitMs);
        return reply.done ? reply.value : null;
    }

    private static void awaitReply(Reply reply, long waitMs) throws InterruptedException {
        // The loop is bounded by wall-clock time, and each round idles the main looper so that
        // posted answers can run.
        for (long end = System.currentTimeMillis() + waitMs; !reply.done && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(5);
        }
    }

    /**
     * Returns a mutable LinkedHashMap, so withId and the paste test can add keys to it.
     */
    private Map<String, Object> bounds(long maxBytes, long maxImageBytes, long maxVideoBytes) {
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("maxBytes", maxBytes);
        args.put("maxImageBytes", maxImageBytes);
        args.put("maxVideoBytes", maxVideoBytes);
        args.put("dir", dir.getPath());
        return args;
    }

    /**
     * Polls for up to 4000 rounds of 5 ms, about twenty seconds, and returns null if no activity
     * was started in that time.
     */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 4000; i++) {
            idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(5);
        }
        return null;
    }

    /** Picks answer through onActivityResult, as the system hands the picker's result back. */
    private Object pick(String method, Map<String, Object> bounds, Uri picked) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/media_picker", method, bounds, reply);
        idle();
        Intent picker = nextStarted();
        // The reply must still be pending here, which shows that the answer waits for the picker's
        // result.
        assertFalse(reply.done);
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        awaitReply(reply, 30_000);
        // A second result for the same pick is stale: dropped, nothing answered twice.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        return reply.value;
    }

    @Test
    public void shareIntakeHandsOnForeignFilesOnceAndStagesThemWithinTheCaps() throws Exception {
        // Of the six streams, only photo, big and clip count as files. The directory entry, the
        // URI on the app's own .export authority and the URI with user info make up the three
        // notAFile refusals.
        ArrayList<Uri> streams = new ArrayList<>(Arrays.asList(
                FakeProviderApp.uri("photo.jpg", 100),
                FakeProviderApp.uri("big.jpg", 5000),
                FakeProviderApp.uri("clip.mp4", 100),
                FakeProviderApp.uri("album.dir", 0),
                Uri.parse("content://" + app.getPackageName() + ".export/own.jpg"),
                Uri.parse("content://me@" + FakeProviderApp.AUTHORITY + "/at.jpg")));
        Robolectric.buildActivity(ShareEntryActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams)
                .putExtra(Intent.EXTRA_TEXT, "look")).create();
        // ShareEntryActivity does not handle the share itself; it starts MainActivity with a
        // hand-off intent.
        Intent handOff = nextStarted();
        assertEquals(MainActivity.class.getName(), handOff.getComponent().getClassName());

        // A wrong nonce and a relaunch from recents are ignored; the hand-off itself arrives once.
        controller.newIntent(new Intent(handOff).putExtra("io.ixmelio.share.nonce", "00"));
        controller.newIntent(new Intent(handOff).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        idle();
        assertFalse(toDart.toString(), toDart.contains("io.ixmelio/share_intake shareArrived"));
        // The genuine hand-off is delivered twice, and only one shareArrived reaches Dart.
        controller.newIntent(handOff);
        controller.newIntent(new Intent(handOff));
        idle();
        assertEquals(1, toDart.stream().filter(s -> s.endsWith("shareArrived")).count());
        Map<?, ?> share = (Map<?, ?>) dartArgs.get("shareArrived");
        assertEquals(3, share.get("files"));
        assertEquals("look", share.get("text"));
        assertEquals(Map.of("notAFile", 3), share.get("refusals"));

        // The caps are 1000 bytes for any file, 1000 for images and 50 for video. So photo (100)
        // is staged, big (5000) is refused as photoTooBig, and clip (100) is refused as
        // videoTooBig.
        List<?> rows = (List<?>) call("share_intake", "stage", withId(share.get("id"), bounds(1000, 1000, 50)), 30_000);
        assertEquals("file", ((Map<?, ?>) rows.get(0)).get("kind"));
        // The staged copy holds all 100 bytes that the provider served.
        assertEquals(100, new File((String) ((Map<?, ?>) rows.get(0)).get("path")).length());
        assertEquals("photoTooBig", ((Map<?, ?>) rows.get(1)).get("kind"));
        assertEquals("videoTooBig", ((Map<?, ?>) rows.get(2)).get("kind"));
        // Staging the same share id again returns an empty list, because a share is staged only
        // once.
        assertEquals(List.of(), call("share_intake", "stage", withId(share.get("id"), bounds(1000, 1000, 50)), 5_000));
    }

    /**
     * Adds the id to the given map and returns that same map.
     */
    private static Map<String, Object> withId(Object id, Map<String, Object> args) {
        args.put("id", id);
        return args;
    }

    @Test
    public void aStalledProviderIsCountedAsAReadFailure() throws Exception {
        // The URI asks the fake provider for a stalled read; the share then arrives with no files
        // and one readFailed refusal.
        Robolectric.buildActivity(ShareEntryActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + FakeProviderApp.AUTHORITY + "/slow.jpg?size=10&stall=12000"))).create();
        controller.newIntent(nextStarted());
        idle();
        Map<?, ?> share = (Map<?, ?>) dartArgs.get("shareArrived");
        assertEquals(0, share.get("files"));
        assertEquals(Map.of("readFailed", 1), share.get("refusals"));
    }

    @Test
    public void aPickedFileIsCopiedWithinItsCapAndForeignContentOnlyIsAdmitted() throws Exception {
        // 300 bytes is under every cap of 1000, so the document is copied into dir under its own
        // name.
        Map<?, ?> file = (Map<?, ?>) pick("pickDocument", bounds(1000, 1000, 1000), FakeProviderApp.uri("report.pdf", 300));
        assertEquals("file", file.get("kind"));
        assertEquals("report.pdf", file.get("name"));
        assertEquals(300L, ((Number) file.get("size")).longValue());
        assertTrue(new File((String) file.get("path")).getParentFile().equals(dir));

        // A provider that claims less than it serves is stopped at the cap mid-copy.
        Map<?, ?> big = (Map<?, ?>) pick("pickMedia", bounds(1000, 1000, 1000),
                Uri.parse("content://" + FakeProviderApp.AUTHORITY + "/photo.jpg?size=200000&claim=10"));
        assertEquals("tooBig", big.get("kind"));
        // A URI with user info, and one on the app's own .export authority, are both answered
        // notAdmitted.
        assertEquals(Map.of("kind", "notAdmitted"), pick("pickMedia", bounds(1000, 1000, 1000),
                Uri.parse("content://me@" + FakeProviderApp.AUTHORITY + "/photo.jpg?size=10")));
        assertEquals(Map.of("kind", "notAdmitted"), pick("pickDocument", bounds(1000, 1000, 1000),
                Uri.parse("content://" + app.getPackageName() + ".export/own.pdf")));
    }

    @Test
    public void aBackupIsSavedIntoTheCreatedDocument() throws Exception {
        File staged = new File(app.getCacheDir(), "backup.bin");
        Files.write(staged.toPath(), new byte[] {1, 2, 3});
        Reply reply = new Reply();
        // save first opens the system's create-document screen, titled with the given name, and
        // answers only after that result comes back.
        messenger.send("io.ixmelio/backup_document", "save", Map.of("sourcePath", staged.getPath(), "name", "b.ixb"), reply);
        idle();
        Intent create = nextStarted();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("b.ixb", create.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(controller.get()).receiveResult(create, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + FakeProviderApp.AUTHORITY + "/b.ixb")));
        awaitReply(reply, 10_000);
        assertEquals("saved", reply.value);
        File document = new File(FakeProviderApp.DOCUMENTS, "b.ixb");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(document.toPath()));
        // A document created again with no save waiting is deleted.
        shadowOf(controller.get()).receiveResult(create, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + FakeProviderApp.AUTHORITY + "/b.ixb")));
        // The deletion runs off the main thread, so the loop polls for up to about five seconds.
        for (int i = 0; i < 1000 && document.exists(); i++) {
            Thread.sleep(5);
        }
        assertFalse(document.exists());
        // A source path with no file behind it answers failed.
        assertEquals("failed", call("backup_document", "save", Map.of("sourcePath", app.getFilesDir() + "/x"), 5_000));
    }

    @Test
    public void filesGoToDownloadsAndOutThroughTheProviderWithInstallersMasked() throws Exception {
        // The source lies inside the .export directory under artifacts/.plaintext-cache, the only
        // place the file channel accepts.
        File export = new File(app.getFilesDir(), "artifacts/.plaintext-cache/.export/app.apk");
        export.getParentFile().mkdirs();
        Files.write(export.toPath(), new byte[] {7});
        Map<String, Object> save = new LinkedHashMap<>();
        save.put("sourcePath", export.getPath());
        save.put("filename", "app.apk");
        save.put("mime", "application/vnd.android.package-archive");
        assertEquals("app.apk", call("files", "saveToDownloads", save, 10_000));
        android.content.ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The package-archive MIME type is recorded as application/octet-stream, and the row is
        // inserted as pending.
        assertEquals("application/octet-stream", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(1, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        // A filename containing a path step is refused with bad-name.
        save.put("filename", "../app.apk");
        assertEquals("error bad-name", call("files", "saveToDownloads", save, 5_000));

        Map<String, Object> share = new LinkedHashMap<>();
        share.put("sourcePath", export.getPath());
        share.put("mime", "application/vnd.android.package-archive");
        // shareExternally starts a chooser around a send intent. That intent carries the masked
        // MIME type, a read grant, and a URI on the app's .export provider that can be opened.
        assertEquals(true, call("files", "shareExternally", share, 5_000));
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("application/octet-stream", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(app.getPackageName() + ".export", stream.getAuthority());
        assertNotNull(app.getContentResolver().openInputStream(stream));

        // A sibling directory whose name only begins with .export is refused with bad-source.
        share.put("sourcePath", app.getFilesDir() + "/artifacts/.plaintext-cache/.export-old/app.apk");
        assertEquals("error bad-source", call("files", "openExternally", share, 5_000));
    }

    @Test
    public void aDropOnTheViewAndAPasteAreReadWithinTheirCaps() throws Exception {
        // The clip holds one admitted URI and one with user info, which is refused.
        android.content.ClipData clip = android.content.ClipData.newRawUri(null, FakeProviderApp.uri("drop.jpg", 100));
        clip.addItem(new android.content.ClipData.Item(Uri.parse("content://me@" + FakeProviderApp.AUTHORITY + "/at.jpg")));
        android.view.View view = controller.get().findViewById(android.R.id.content);
        // Before Dart gives the drop bounds, a drop is answered "failed".
        AppDriver.drop(view, android.content.ClipData.newRawUri(null, FakeProviderApp.uri("early.jpg", 1)));
        // Waits up to about ten seconds for the early drop's answer to reach the onDrop handler.
        for (int i = 0; i < 2000 && drops.isEmpty(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(Map.of("kind", "failed"), drops.remove(0).get("item"));

        // dropBounds gives later drops their caps, so this drop is read instead of failing.
        assertEquals(true, call("media_picker", "dropBounds", bounds(1000, 1000, 1000), 5_000));
        AppDriver.drop(view, clip);
        for (int i = 0; i < 4000 && drops.size() < 2; i++) {
            idle();
            Thread.sleep(5);
        }
        // Items may arrive in any order, so they are sorted by their index before they are
        // checked.
        drops.sort((a, b) -> (Integer) a.get("index") - (Integer) b.get("index"));
        Map<?, ?> dropped = (Map<?, ?>) drops.get(0).get("item");
        assertEquals("file", dropped.get("kind"));
        assertEquals(100, new File((String) dropped.get("path")).length());
        assertEquals(Map.of("kind", "notAdmitted"), drops.get(1).get("item"));

        // The image cap is 10, so the 50-byte PNG is refused as tooBig.
        Map<String, Object> paste = bounds(1000, 10, 1000);
        paste.put("uris", List.of(FakeProviderApp.uri("pasted.png", 50).toString()));
        List<?> items = (List<?>) ((Map<?, ?>) call("media_picker", "paste", paste, 30_000)).get("items");
        assertEquals("tooBig", ((Map<?, ?>) items.get(0)).get("kind"));
    }
}
