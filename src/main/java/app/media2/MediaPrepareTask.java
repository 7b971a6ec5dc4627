package app.media2;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import app.worker.ErrorLog;

import io.flutter.plugin.editing.g_2;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// One media request: mode 0 readies the prepare directory, any other mode probes a media file.
// Either way the outcome map goes back through the handler.
public final class MediaPrepareTask implements Runnable {

    /**
     * Set once in the constructor; any value other than 0 takes the probe path.
     */
    public final int mode;
    public final ResultHandler call;
    public final g_2 arguments;
    public final MediaPrepareHandler result;

    public MediaPrepareTask(MediaPrepareHandler result, ResultHandler call, g_2 arguments, int mode) {
        this.mode = mode;
        this.result = result;
        this.call = call;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        int mode = this.mode;
        g_2 arguments = this.arguments;
        ResultHandler call = this.call;
        MediaPrepareHandler result = this.result;
        switch (mode) {
            case 0: // prepareDir
            {
                // A missing or non-String argument is treated the same as an empty path.
                Object argument = arguments.Y("path");
                String path = argument instanceof String ? (String) argument : null;
                // The path is device data, so a refused argument is logged without it.
                Map<String, ?> data;
                if (path == null || path.length() <= 0) {
                    AppLog.logWarning("MediaPrepare", "ensurePrepareDir refused its path (invalidArguments)");
                    data = F4.v_2.a0(new E4.e_2("ready", Boolean.FALSE));
                } else {
                    boolean result_ = false;
                    // The base directory is checked first, then its src and out children, stopping
                    // at the first failure. Ready means all three exist as writable directories.
                    for (File file : (List<File>) F4.i_2.j0(new File[]{new File(path), new File(path, "src"), new File(path, "out")})) {
                        // mkdirs also creates missing parents. The result is checked again below
                        // because a true from mkdirs alone is not taken as proof.
                        if (file.isDirectory() || file.mkdirs()) {
                            result_ = (file.isDirectory() && file.canWrite());
                        } else {
                            result_ = false;
                        }
                        if (!result_) {
                            break;
                        }
                    }
                    if (!result_) {
                        AppLog.logWarning("MediaPrepare", "the prepare directory is not ready");
                    }
                    data = F4.v_2.a0(new E4.e_2("ready", Boolean.valueOf(result_)));
                }
                result.reply(call, data);
                return;
            }
            default: // probe
            {
                Object argument = arguments.Y("path");
                int sdk = Build.VERSION.SDK_INT;
                Map<String, ?> outArray;
                String path = argument instanceof String ? (String) argument : null;
                // An empty path is folded into null so both take the single refusal branch below.
                if (path == null || path.length() <= 0) {
                    path = null;
                }
                if (path == null) {
                    outArray = F4.v_2.b0(new E4.e_2("outcome", "notPreparable"), new E4.e_2("class", "unreadable"));
                } else {
                    // This unreadable outcome stays the answer for every branch below that does
                    // not replace it, including missing or negative metadata.
                    outArray = F4.v_2.b0(new E4.e_2("outcome", "notPreparable"), new E4.e_2("class", "unreadable"));
                    // The session is closed on every exit. Any exception from the probe or from
                    // closing turns into the unreadable outcome in the outer catch.
                    try (MediaMetadataSession session = new MediaMetadataSession()) {
                        MediaMetadataRetriever m = session.retriever;
                        boolean sourceRead = true;
                        try {
                            // A source that cannot be opened is logged by exception type only, so
                            // the path never reaches the log.
                            m.setDataSource(path);
                        } catch (Exception error) {
                            AppLog.logWarning("MediaPrepare",
                                    "a probe could not read its source (" + error.getClass().getSimpleName() + ")");
                            sourceRead = false;
                        }
                        if (sourceRead) {
                            if (!S4.g_2.a(m.extractMetadata(17), "yes")) {
                                // A single sound track and no video track is the only notAVideo case.
                                if (S4.g_2.a(m.extractMetadata(10), "1") && S4.g_2.a(m.extractMetadata(16), "yes")) {
                                    outArray = F4.v_2.a0(new E4.e_2("outcome", "notAVideo"));
                                } else {
                                    AppLog.logWarning("MediaPrepare",
                                            "a probe read no video track and no single sound track (unreadable)");
                                }
                            } else {
                                String duration = m.extractMetadata(9);
                                Long lengthMs = duration != null ? X4.l_2.e0(duration) : null;
                                String widthText = m.extractMetadata(18);
                                Integer width = widthText != null ? X4.l_2.d0(widthText) : null;
                                String heightText = m.extractMetadata(19);
                                Integer height = heightText != null ? X4.l_2.d0(heightText) : null;

                                String rtN = m.extractMetadata(24);
                                Integer rotationValue = rtN != null ? X4.l_2.d0(rtN) : null;
                                int rotationDeg = rotationValue != null ? rotationValue : 0;
                                // Folds any integer into the range 0 to 359. For example, -90
                                // becomes 270 and 450 becomes 90. A missing rotation counts as 0.
                                int rotation = (rotationDeg % 360 + 360) % 360;

                                // Only complete, non-negative metadata with a right-angle rotation is preparable.
                                if (lengthMs != null && width != null && height != null) {
                                    if (!(lengthMs < 0L || width < 0 || height < 0)) {
                                        // After normalising, only 0, 90, 180 and 270 pass. A value
                                        // like 45 is reported as unreadable.
                                        if (rotation % 90 != 0) {
                                            outArray = F4.v_2.b0(new E4.e_2("outcome", "notPreparable"), new E4.e_2("class", "unreadable"));
                                        } else {
                                            // Colour transfer 6 or 7 marks HDR; no colour metadata counts as SDR.
                                            Integer hdr = null;
                                            // Below API 30 the colour transfer is never read, so
                                            // such devices always report hdr as false.
                                            if (sdk >= 30) {
                                                String hdrN = m.extractMetadata(36);
                                                hdr = hdrN != null ? X4.l_2.d0(hdrN) : null;
                                            }
                                            boolean isHdr = (hdr != null && hdr == 6) || (hdr != null && hdr == 7);

                                            Long frames = null;
                                            // Below API 28 the frame count is not read, so
                                            // frameRateMilli stays 0.
                                            if (sdk >= 28) {
                                                String frameCountNumber = m.extractMetadata(32);
                                                frames = frameCountNumber != null ? X4.l_2.e0(frameCountNumber) : null;
                                            }
                                            long frameRateMilli = 0;
                                            // Thousandths of a frame per second, truncated, integers only.
                                            if (frames != null && frames > 0L && lengthMs > 0L && frames <= 9223372036854L) {
                                                frameRateMilli = frames * 1000000 / lengthMs;
                                            }

                                            // A LinkedHashMap keeps the keys in the order they are
                                            // inserted below.
                                            LinkedHashMap<String, Object> map = new LinkedHashMap<>(F4.v_2.Z(8));
                                            F4.v_2.f0(map, new E4.e_2[]{
                                                    new E4.e_2("outcome", "preparable"),
                                                    new E4.e_2("lengthMs", lengthMs),
                                                    new E4.e_2("storedWidth", width),
                                                    new E4.e_2("storedHeight", height),
                                                    new E4.e_2("rotation", rotation),
                                                    new E4.e_2("frameRateMilli", frameRateMilli),
                                                    new E4.e_2("hasAudio", S4.g_2.a(m.extractMetadata(16), "yes")),
                                                    new E4.e_2("hdr", isHdr)
                                            });
                                            // Bitrate is optional. The key is added only when it
                                            // parses to a value above zero, and is left out
                                            // otherwise.
                                            String abnormal;
                                            if ((abnormal = m.extractMetadata(20)) != null) {
                                                Number number = X4.l_2.e0(abnormal);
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
                        outArray = F4.v_2.b0(new E4.e_2("outcome", "notPreparable"), new E4.e_2("class", "unreadable"));
                    }
                }
                // Every path of the probe, including a thrown exception, reaches this one reply.
                result.reply(call, outArray);
                return;
            }
        }
    }
}
