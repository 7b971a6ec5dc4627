/*
 * Reads the string path argument from a Flutter MethodCall and works either on the file system or
 * on a media file at that path. It then hands the resulting map to MediaPrepareHandler.postToMain
 * together with the ResultHandler. Each route through run ends in one postToMain call, including
 * refused paths and failed probes. The probe starts from a notPreparable/unreadable answer and
 * replaces it only with a notAVideo answer or a full preparable map, so any missing, unparsable or
 * failing step leaves that default.
 */
package app.media2;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import app.worker.ErrorLog;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

// One media request: mode 0 readies the prepare directory, any other mode probes a media file.
// Either way the outcome map goes back through the handler.
public final class MediaPrepareTask implements Runnable {

    /**
     * 0 selects the directory step; every other value, negatives included, runs the probe.
     */
    public final int mode;
    public final ResultHandler call;
    public final MethodCall arguments;
    public final MediaPrepareHandler result;

    /**
     * result holds the MediaPrepareHandler that delivers the answer, and call holds the
     * ResultHandler it delivers to.
     */
    public MediaPrepareTask(MediaPrepareHandler result, ResultHandler call, MethodCall arguments, int mode) {
        this.mode = mode;
        this.result = result;
        this.call = call;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        int mode = this.mode;
        MethodCall arguments = this.arguments;
        ResultHandler call = this.call;
        MediaPrepareHandler result = this.result;
        switch (mode) {
            case 0: // prepareDir
            {
                Object argument = arguments.argument("path");
                // A missing or non-string argument becomes null and, like an empty string, takes
                // the refused branch.
                String path = argument instanceof String ? (String) argument : null;
                // The path is device data, so a refused argument is logged without it.
                Map<String, ?> data;
                if (path == null || path.length() <= 0) {
                    WakeNotifications.logWarn("MediaPrepare", "ensurePrepareDir refused its path (invalidArguments)");
                    data = MapsKt.mapOf(new Pair("ready", Boolean.FALSE));
                } else {
                    boolean result_ = false;
                    // The root, then root/src, then root/out are checked in that order; each must
                    // already be a directory or be created by mkdirs, and must then be a writable
                    // directory.
                    for (File file : (List<File>) ArraysKt.asList(new File[]{new File(path), new File(path, "src"), new File(path, "out")})) {
                        if (file.isDirectory() || file.mkdirs()) {
                            result_ = (file.isDirectory() && file.canWrite());
                        } else {
                            result_ = false;
                        }
                        // The first failure stops the loop, so later folders are not created: if
                        // the root exists but cannot be written, src and out are never tried and
                        // ready is false.
                        if (!result_) {
                            break;
                        }
                    }
                    if (!result_) {
                        WakeNotifications.logWarn("MediaPrepare", "the prepare directory is not ready");
                    }
                    // ready is true only when all three folders passed.
                    data = MapsKt.mapOf(new Pair("ready", Boolean.valueOf(result_)));
                }
                result.postToMain(call, data);
                return;
            }
            default: // probe
            {
                Object argument = arguments.argument("path");
                // Read once, so the feature checks below use the running device's API level.
                int sdk = Build.VERSION.SDK_INT;
                Map<String, ?> outArray;
                String path = argument instanceof String ? (String) argument : null;
                // An empty path is treated the same as a missing one.
                if (path == null || path.length() <= 0) {
                    path = null;
                }
                if (path == null) {
                    outArray = MapsKt.mapOf(new Pair("outcome", "notPreparable"), new Pair("class", "unreadable"));
                } else {
                    outArray = MapsKt.mapOf(new Pair("outcome", "notPreparable"), new Pair("class", "unreadable"));
                    // try-with-resources closes the session on every exit, including exceptions,
                    // before the catch below runs.
                    try (MediaMetadataSession session = new MediaMetadataSession()) {
                        MediaMetadataRetriever m = session.retriever;
                        boolean sourceRead = true;
                        try {
                            // A failed setDataSource is logged by exception type only and switches
                            // off the rest of the probe without reaching the outer catch.
                            m.setDataSource(path);
                        } catch (Exception error) {
                            WakeNotifications.logWarn("MediaPrepare",
                                    "a probe could not read its source (" + error.getClass().getSimpleName() + ")");
                            sourceRead = false;
                        }
                        if (sourceRead) {
                            // The has-video key must read exactly yes; null or any other text
                            // counts as no video.
                            if (!Intrinsics.areEqual(m.extractMetadata(17), "yes")) {
                                // A single sound track and no video track is the only notAVideo case.
                                if (Intrinsics.areEqual(m.extractMetadata(10), "1") && Intrinsics.areEqual(m.extractMetadata(16), "yes")) {
                                    outArray = MapsKt.mapOf(new Pair("outcome", "notAVideo"));
                                } else {
                                    WakeNotifications.logWarn("MediaPrepare",
                                            "a probe read no video track and no single sound track (unreadable)");
                                }
                            } else {
                                String duration = m.extractMetadata(9);
                                // Duration, width and height are parsed leniently: a missing or
                                // non-numeric value becomes null, which skips the preparable
                                // branch.
                                Long lengthMs = duration != null ? StringsKt.toLongOrNull(duration) : null;
                                String widthText = m.extractMetadata(18);
                                Integer width = widthText != null ? StringsKt.toIntOrNull(widthText) : null;
                                String heightText = m.extractMetadata(19);
                                Integer height = heightText != null ? StringsKt.toIntOrNull(heightText) : null;

                                String rtN = m.extractMetadata(24);
                                Integer rotationValue = rtN != null ? StringsKt.toIntOrNull(rtN) : null;
                                int rotationDeg = rotationValue != null ? rotationValue : 0;
                                // Normalises into 0..359 so negatives wrap: -90 gives (-90 + 360)
                                // % 360 = 270 and 450 gives 90; a missing or unparsable rotation
                                // counts as 0.
                                int rotation = (rotationDeg % 360 + 360) % 360;

                                // Only complete, non-negative metadata with a right-angle rotation is preparable.
                                if (lengthMs != null && width != null && height != null) {
                                    if (!(lengthMs < 0L || width < 0 || height < 0)) {
                                        if (rotation % 90 != 0) {
                                            outArray = MapsKt.mapOf(new Pair("outcome", "notPreparable"), new Pair("class", "unreadable"));
                                        } else {
                                            // Colour transfer 6 or 7 marks HDR; no colour metadata counts as SDR.
                                            Integer hdr = null;
                                            // Below SDK 30 the key is not read at all, so older
                                            // devices always report hdr false.
                                            if (sdk >= 30) {
                                                String hdrN = m.extractMetadata(36);
                                                hdr = hdrN != null ? StringsKt.toIntOrNull(hdrN) : null;
                                            }
                                            boolean isHdr = (hdr != null && hdr == 6) || (hdr != null && hdr == 7);

                                            Long frames = null;
                                            // Frame count is read only from SDK 28 up; on older
                                            // devices frameRateMilli stays 0.
                                            if (sdk >= 28) {
                                                String frameCountNumber = m.extractMetadata(32);
                                                frames = frameCountNumber != null ? StringsKt.toLongOrNull(frameCountNumber) : null;
                                            }
                                            long frameRateMilli = 0;
                                            // Thousandths of a frame per second, truncated, integers only.
                                            if (frames != null && frames > 0L && lengthMs > 0L && frames <= 9223372036854L) {
                                                frameRateMilli = frames * 1000000 / lengthMs;
                                            }

                                            // LinkedHashMap keeps the keys in the order listed;
                                            // bitrate, when present, comes last.
                                            LinkedHashMap<String, Object> map = new LinkedHashMap<>(MapsKt.mapCapacity(8));
                                            MapsKt.putAll(map, new Pair[]{
                                                    new Pair("outcome", "preparable"),
                                                    new Pair("lengthMs", lengthMs),
                                                    new Pair("storedWidth", width),
                                                    new Pair("storedHeight", height),
                                                    new Pair("rotation", rotation),
                                                    new Pair("frameRateMilli", frameRateMilli),
                                                    new Pair("hasAudio", Intrinsics.areEqual(m.extractMetadata(16), "yes")),
                                                    new Pair("hdr", isHdr)
                                            });
                                            String abnormal;
                                            // bitrate is added only when the value parses as a
                                            // whole number above zero; otherwise the key is absent
                                            // rather than zero.
                                            if ((abnormal = m.extractMetadata(20)) != null) {
                                                Number number = StringsKt.toLongOrNull(abnormal);
                                                if (number != null) {
                                                    if (number.longValue() <= 0L) {
                                                        number = null;
                                                    }
                                                    if (number != null) {
                                                        map.put("bitrate", number.longValue());
                                                    }
                                                }
                                            }
                                            outArray = map;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception error) {
                        // Only the type name is logged; the cause text may carry the path.
                        ErrorLog.logParts("a probe failed (", error.getClass().getSimpleName(), ")", "MediaPrepare");
                        // A failure while closing the session also lands here, after a preparable
                        // map was chosen, and replaces it with the default answer.
                        outArray = MapsKt.mapOf(new Pair("outcome", "notPreparable"), new Pair("class", "unreadable"));
                    }
                }
                // The answer is handed over only here, after the session has been closed.
                result.postToMain(call, outArray);
                return;
            }
        }
    }
}
