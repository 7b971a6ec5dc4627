/*
 * Tests the media_prepare method channel from end to end: each test starts MainActivity under
 * Robolectric, sends a method call through the engine's Dart executor, and runs the main looper
 * until the Reply is filled. Calls that the activity sends back toward Dart on the same channel,
 * such as progress reports, are recorded in progress by a handler installed at launch. Before a
 * call, AppDriver registers media metadata for file paths and declares available encoders, so
 * probe, prepare and capabilities see them. Launching is lazy: call() launches on first use unless
 * a test already did, and destroy() tears down only an activity that was built.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.media2.DecodeLimits;
import app.media2.ImageScaler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import io.flutter.plugin.common.BinaryMessenger;

/** The media_prepare channel, through MainActivity and the Flutter stand-in's messenger. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public final class MediaPrepareTest {
    /**
     * Each test gets a fresh root for its sources, outputs and posters, deleted after the test, so
     * names like clip.mp4 never clash between tests.
     */
    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();
    /**
     * Each entry is "method json(arguments)" for one call the activity made to Dart on
     * media_prepare, in the order the calls arrived.
     */
    private final List<Object> progress = new ArrayList<>();
    /**
     * Null until launch() runs; call() treats a null messenger as the sign that nothing is
     * launched yet.
     */
    private ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;

    private void launch() {
        // Only create() runs here, so the Dart-side handler below is in place before start and
        // resume, and calls sent from those steps are recorded too.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).create();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        // The handler answers every call with success(null), so no call from the activity is left
        // waiting for a reply.
        messenger.setDartHandler("io.ixmelio/media_prepare", (call, result) -> {
            progress.add(call.method + " " + AppDriver.json(call.arguments));
            result.success(null);
        });
        controller.start().postCreate(null).resume().visible();
        // Runs the tasks posted during the lifecycle steps, so the activity is settled before the
        // first test call is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one call and waits for its reply, the clock moving on as it waits. */
    private Object call(String method, Object args) throws InterruptedException {
        if (messenger == null) {
            launch();
        }
        Reply reply = new Reply();
        messenger.send("io.ixmelio/media_prepare", method, args, reply);
        // Polls at most 3000 rounds. Each round moves the looper clock 10 ms and sleeps 2 ms of
        // real time, which gives work done off the main thread a chance to post its reply. The
        // ceiling is 30 s of looper time.
        for (int i = 0; !reply.done && i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // Fails unless reply.ok is set, with the reply's value as the message. A reply that never
        // arrived also fails here.
        assertTrue(String.valueOf(reply.value), reply.ok);
        return reply.value;
    }

    @After
    public void destroy() {
        // A test that never launched has no controller to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Pairs alternate between key and value, and each key is cast to String. An odd argument count
     * throws at the last key. The expected maps are compared through Map.equals, so the order of
     * entries does not affect the assertions.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void capabilitiesNeedBothEncoders() throws Exception {
        // video becomes true only once both video/avc and audio/mp4a-latm encoders are registered.
        // photo and apiLevel 35 do not change.
        assertEquals(map("video", false, "photo", true, "apiLevel", 35), call("capabilities", null));
        AppDriver.encoder("video/avc");
        assertEquals(map("video", false, "photo", true, "apiLevel", 35), call("capabilities", null));
        AppDriver.encoder("audio/mp4a-latm");
        assertEquals(map("video", true, "photo", true, "apiLevel", 35), call("capabilities", null));
    }

    @Test
    public void ensurePrepareDirMakesSrcAndOut() throws Exception {
        File base = new File(dir.getRoot(), "prepare");
        // A real path answers ready true and creates src and out under it. An empty path answers
        // ready false rather than an error.
        assertEquals(map("ready", true), call("ensurePrepareDir", map("path", base.getPath())));
        assertTrue(new File(base, "src").isDirectory() && new File(base, "out").isDirectory());
        assertEquals(map("ready", false), call("ensurePrepareDir", map("path", "")));
    }

    @Test
    public void probeTellsVideoFromSoundAndUnreadable() throws Exception {
        File video = dir.newFile("clip.mp4");
        // The reply turns rotation -90 into 270 (-90 + 360). It reports 60 frames over 2000 ms as
        // frameRateMilli 30000, that is 30 fps × 1000. It reports colorTransfer 6 as hdr true.
        // lengthMs and bitrate come back as Long values.
        AppDriver.media(video.getPath(), map("hasVideo", true, "hasAudio", true, "duration", 2000, "width", 1920, "height", 1080,
                "rotation", -90, "frameCount", 60, "colorTransfer", 6, "bitrate", 8000000));
        assertEquals(map("outcome", "preparable", "lengthMs", 2000L, "storedWidth", 1920, "storedHeight", 1080, "rotation", 270,
                "frameRateMilli", 30000L, "hasAudio", true, "hdr", true, "bitrate", 8000000L), call("probe", map("path", video.getPath())));
        File sound = dir.newFile("voice.m4a");
        AppDriver.media(sound.getPath(), map("tracks", 1, "hasAudio", true));
        // One audio track and no video gives notAVideo. A file with no registered metadata gives
        // notPreparable with class unreadable.
        assertEquals(map("outcome", "notAVideo"), call("probe", map("path", sound.getPath())));
        assertEquals(map("outcome", "notPreparable", "class", "unreadable"), call("probe", map("path", dir.newFile("empty").getPath())));
    }

    /**
     * The output goes to out-<source name> in the temp root. Only maxPixels varies between tests;
     * the long edge, quality, animated and alpha caps stay fixed.
     */
    private Map<String, Object> shrink(File source, String format, long maxPixels) {
        return map("source", source.getPath(), "output", new File(dir.getRoot(), "out-" + source.getName()).getPath(), "format", format,
                "firstFrameOnly", false, "settings", map("maxLongEdge", 2000, "jpegQuality", 80, "maxPixels", maxPixels,
                        "keptAnimatedMaxPixels", 1_000_000, "alphaMaxPixels", 250_000));
    }

    /**
     * Writes a blank RGB image of the given size in the named ImageIO format, so decoding sees
     * real dimensions.
     */
    private File image(String name, String format, int width, int height) throws Exception {
        File file = dir.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    @Test
    public void shrinkPhotoFitsTheLongEdgeAsJpeg() throws Exception {
        File photo = image("photo.jpg", "jpeg", 4000, 3000);
        // 4000×3000 is scaled by 0.5 so that its long edge is 2000, giving 2000×1500.
        assertEquals(map("kind", "done", "format", "jpeg", "width", 2000, "height", 1500), call("shrinkPhoto", shrink(photo, "jpeg", 50_000_000)));
        assertTrue(new File(dir.getRoot(), "out-photo.jpg").length() > 0);
    }

    @Test
    public void shrinkPhotoRules() throws Exception {
        File png = image("small.png", "png", 400, 300);
        // Above maxPixels the image is refused, not resized.
        assertEquals(map("kind", "refused", "class", "tooManyPixels"), call("shrinkPhoto", shrink(png, "png", 100_000)));
        // A format other than what the file holds cannot be decoded as asked.
        assertEquals(map("kind", "refused", "class", "cannotDecode"), call("shrinkPhoto", shrink(png, "jpeg", 50_000_000)));
        // A 400×300 PNG has 120,000 pixels, over the 100,000 cap in the first check. tiff fails
        // the argument check as permanent, rather than becoming a decode refusal.
        assertEquals(map("kind", "failed", "class", "invalidArguments", "permanent", true), call("shrinkPhoto", shrink(png, "tiff", 50_000_000)));
        // An image with alpha is fitted to alphaMaxPixels (the host's decoder reports no alpha,
        // so the fit is checked on its own).
        assertEquals(new kotlin.Pair(500, 500), ImageScaler.fitWithinPixels(250_000, 1000, 1000));
        // A GIF or WebP the decoder calls animated stays whole within keptAnimatedMaxPixels,
        // unless only the first frame is wanted.
        DecodeLimits limits = new DecodeLimits(2000, 80, 50_000_000, 1_000_000, 250_000);
        // The DecodeLimits values match shrink()'s settings. 800×600 is 480,000 pixels, which is
        // within keptAnimatedMaxPixels of 1,000,000, so the verdict stays animated at full size.
        assertEquals(map("kind", "animated", "width", 800, "height", 600),
                ImageScaler.describeVerdict(ImageScaler.classifyDecode("gif", "image/gif", 800, 600, true, false, limits)));
        // The same GIF with the first-frame flag set is no longer classed as AnimatedImage.
        assertFalse(ImageScaler.classifyDecode("gif", "image/gif", 800, 600, true, true, limits) instanceof app.media2.AnimatedImage);
        // 1200×1000 is 1,200,000 pixels, over the 1,000,000 animated cap, so the image is not kept
        // animated.
        assertFalse(ImageScaler.classifyDecode("gif", "image/gif", 1200, 1000, true, false, limits) instanceof app.media2.AnimatedImage);
    }

    /** A source the platform reads as a video of lengthMs, and prepare arguments for it. */
    private Map<String, Object> prepare(String id, long sourceMs, int sourceBytes, Map<String, Object> plan) throws Exception {
        // The source holds sourceBytes bytes, each of value 7. Its declared duration comes from
        // sourceMs, while the arguments always carry lengthMs 1000.
        File source = dir.newFile(id + ".mp4");
        byte[] bytes = new byte[sourceBytes];
        Arrays.fill(bytes, (byte) 7);
        Files.write(source.toPath(), bytes);
        AppDriver.media(source.getPath(), map("hasVideo", true, "duration", sourceMs));
        // Default plan. Entries in the plan argument replace these through putAll.
        Map<String, Object> planned = map("width", 1280, "height", 720, "videoBitrate", 2_000_000, "audioBitrate", 128_000,
                "maxFrameRate", 30, "toneMap", true, "profileCeiling", "high", "levelCeiling", 41, "keyframeIntervalMs", 2000,
                "constantBitrate", false, "maxAudioChannels", 2, "inputRateCeiling", 100_000_000, "durationSlackMs", 1000,
                "wallClockFactor", 100, "maxOutputBytes", 10_000_000, "allowList", "mp4");
        planned.putAll(plan);
        return map("id", id, "source", source.getPath(), "output", new File(dir.getRoot(), id + "-out.mp4").getPath(),
                "progressIntervalMs", 20, "lengthMs", 1000, "storedWidth", 1920, "storedHeight", 1080, "plan", planned,
                "poster", new File(dir.getRoot(), id + "-poster.jpg").getPath(), "posterMaxLongEdge", 320, "posterJpegQuality", 80);
    }

    @Test
    public void prepareEncodesWithProgressAndAPoster() throws Exception {
        Map<String, Object> args = prepare("v1", 1000, 5000, map());
        String output = (String) args.get("output");
        // Registers metadata for the output path as well, including a 1280×720 frame, before
        // prepare runs.
        AppDriver.media(output, map("hasVideo", true, "duration", 1000, "width", 1280, "height", 720, "frame", Arrays.asList(1280, 720)));
        Map<?, ?> done = (Map<?, ?>) call("prepare", args);
        assertEquals(map("kind", "done", "width", 1280, "height", 720, "poster", args.get("poster")), done);
        // The output has the same 5000 bytes as the source.
        assertEquals(5000, new File(output).length());
        assertTrue(new File((String) args.get("poster")).length() > 0);
        assertFalse(progress.toString(), progress.isEmpty());
        // The first report to Dart is prepareProgress carrying the job id and a percent.
        assertTrue(progress.toString(), progress.get(0).toString().startsWith("prepareProgress {\"id\":\"v1\",\"percent\":"));
    }

    @Test
    public void prepareCancelsAndRefusesADuplicateIdAndABadPlan() throws Exception {
        // Launches directly because the next send bypasses call(), which is what would otherwise
        // launch.
        launch();
        // A 60 s source keeps the first encode running while the duplicate and the cancel are
        // sent.
        Map<String, Object> args = prepare("v2", 60_000, 6000, map());
        Reply first = new Reply();
        messenger.send("io.ixmelio/media_prepare", "prepare", args, first);
        // Gives the first prepare 50 ms of looper time to start before the same id is sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A second prepare with an id still in flight fails at once as class other, permanent.
        assertEquals(map("kind", "failed", "class", "other", "permanent", true), call("prepare", args));
        // cancel answers null straight away; the cancelled job's own reply arrives later on first.
        assertEquals(null, call("cancel", map("id", "v2")));
        for (int i = 0; !first.done && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertEquals(map("kind", "cancelled"), first.value);
        // A cancelled encode leaves no output file behind.
        assertFalse(new File((String) args.get("output")).exists());
        // profileCeiling extended is not accepted, so the plan fails as invalidArguments before
        // any encode.
        Map<String, Object> badPlan = prepare("v3", 1000, 100, map("profileCeiling", "extended"));
        assertEquals(map("kind", "failed", "class", "invalidArguments", "permanent", true), call("prepare", badPlan));
    }

    @Test
    public void prepareStopsOverItsCapsAndClassifiesErrors() throws Exception {
        // Size: a sample that takes the output past maxOutputBytes stops the encode.
        Map<?, ?> size = (Map<?, ?>) call("prepare", prepare("size", 1000, 1000, map("maxOutputBytes", 250)));
        // With a 250-byte cap, the encode stops on the sample that brings the output to 300 bytes
        // at 200 ms of timeline, and reports finished false.
        assertEquals(map("kind", "overCap", "bytes", 300L, "timelineMs", 200L, "finished", false), size);
        // Timeline: a sample past lengthMs plus the slack stops it.
        Map<?, ?> timeline = (Map<?, ?>) call("prepare", prepare("time", 5000, 5000, map()));
        // The source runs 5000 ms against lengthMs 1000 plus durationSlackMs 1000, so a sample
        // past 2000 ms fails as timelineSlack.
        assertEquals(map("kind", "failed", "class", "timelineSlack", "permanent", true), timeline);
        // Wall clock: an encode that runs longer than wallClockFactor times lengthMs is stopped.
        Map<String, Object> slow = prepare("slow", 60_000, 600, map("wallClockFactor", 1, "durationSlackMs", 100_000));
        assertEquals(map("kind", "failed", "class", "wallClock", "permanent", true), call("prepare", slow));
        assertFalse(new File((String) slow.get("output")).exists());
        // An input with no video track fails as noDecoder, through the error classification.
        Map<String, Object> noVideo = prepare("audio", 1000, 100, map());
        // Registers the same path again, now without video, before prepare reads it.
        AppDriver.media((String) noVideo.get("source"), map("hasVideo", false));
        assertEquals(map("kind", "failed", "class", "noDecoder", "permanent", true), call("prepare", noVideo));
    }
}
