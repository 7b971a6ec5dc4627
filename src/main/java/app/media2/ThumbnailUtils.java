package app.media2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/** Thumbnail/poster helpers and shared codec lookup tables. */
public final class ThumbnailUtils {
    public static final ThumbnailUtils INSTANCE = new ThumbnailUtils();

    private ThumbnailUtils() {}

    /** Failure class returned when JPEG encoding fails. */
    public static final String ERR_ENCODE = "encodeError";

    /** Failure classes that are not permanent (the rest are permanent). */
    public static final Set<String> transientErrors = ArraysKt.toSet(new String[]{"encodeError", "ioError"});

    /**
     * This set is compared against reported error codes, so keep it to the 2000 to 2008 range
     * shown.
     */
    public static final Set<Integer> errorCodes = ArraysKt.toSet(new Integer[]{2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008});

    static {
        // Key lists; the results are unused.
        CollectionsKt.listOf(new String[]{"progressIntervalMs", "lengthMs", "storedWidth", "storedHeight"});
        CollectionsKt.listOf(new String[]{"inputRateCeiling", "durationSlackMs", "wallClockFactor", "maxOutputBytes"});
        CollectionsKt.listOf(new String[]{"poster", "posterMaxLongEdge", "posterJpegQuality"});
    }

    /** AVC level (times ten) to its codec level flag. */
    public static final Object avcLevelFlags = MapsKt.mapOf(new Pair[]{new Pair(10, 1), new Pair(11, 4), new Pair(12, 8), new Pair(13, 16), new Pair(20, 32), new Pair(21, 64), new Pair(22, 128), new Pair(30, 256), new Pair(31, 512), new Pair(32, 1024), new Pair(40, 2048), new Pair(41, 4096), new Pair(42, 8192), new Pair(50, 16384), new Pair(51, 32768), new Pair(52, 65536)});
    /** AVC profile name to its codec profile flag. */
    public static final Object avcProfileFlags = MapsKt.mapOf(new Pair[]{new Pair("high", 8), new Pair("main", 2), new Pair("baseline", 1)});

    /** Failure info map for the failure class [cls]. */
    public static Map<String, Object> failureInfo(String cls) {
        // Any class not in transientErrors, including an unknown one, is reported as permanent.
        return MapsKt.mapOf(new Pair[]{new Pair("kind", "failed"), new Pair("class", cls), new Pair("permanent", !transientErrors.contains(cls))});
    }

    /** Wire info for the transcode cap. */
    public static Map<String, Object> overCapInfo(long bytes, long timelineMs, boolean finished) {
        return MapsKt.mapOf(new Pair[]{new Pair("kind", "overCap"), new Pair("bytes", bytes), new Pair("timelineMs", timelineMs), new Pair("finished", finished)});
    }

    /** Positive Integer or Long values that fit an int; null otherwise. */
    public static Integer toPositiveInt(Object v) {
        Long l = v instanceof Integer i ? Long.valueOf(i.longValue()) : v instanceof Long ll ? ll : null;
        if (l == null || l <= 0) return null;
        // A value above Integer.MAX_VALUE returns null instead of wrapping, so 3000000000L gives
        // null.
        return l > Integer.MAX_VALUE ? null : (int) (long) l;
    }

    /** Display dimensions from a video source, or null if unreadable. */
    public static Pair readVideoSize(MediaMetadataSession source) {
        MediaMetadataRetriever r = source.retriever;
        String ws = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // A missing or non-positive width or height gives null. A missing or unparsable rotation
        // counts as 0.
        if (ws == null) return null;
        Integer w = StringsKt.toIntOrNull(ws);
        if (w == null || w <= 0) return null;
        String hs = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (hs == null) return null;
        Integer h = StringsKt.toIntOrNull(hs);
        if (h == null || h <= 0) return null;
        String rs = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Integer rn = rs == null ? null : StringsKt.toIntOrNull(rs);
        // A negative rotation is folded into 0..359, so -90 becomes 270 and the sides are swapped.
        // Angles that are not a multiple of 90, such as 45, return null.
        int rot = (rn == null ? 0 : rn) % 360;
        rot = (rot + 360) % 360;
        return switch (rot) {
            case 0, 180 -> new Pair(w, h);
            case 90, 270 -> new Pair(h, w);
            default -> null;
        };
    }

    /** Writes [bitmap], scaled to the options' size cap, as JPEG to the options' target file.
     *  Returns null on success or a failure class. */
    public static String saveJpeg(Bitmap bitmap, PosterOptions options) throws IOException {
        Pair out = ImageScaler.scaleToMaxSide(bitmap.getWidth(), bitmap.getHeight(), options.maxSide);
        int w = ((Number) out.getFirst()).intValue();
        int h = ((Number) out.getSecond()).intValue();
        // The resizer runs only when the scaler changed a side; otherwise the caller's bitmap is
        // encoded as is.
        if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
            bitmap = (Bitmap) ImageScaler.decodeSemaphore.invoke(bitmap, w, h);
        }
        try (FileOutputStream fos = new FileOutputStream((File) options.target)) {
            // Only a false result from compress maps to ERR_ENCODE. Exceptions from opening or
            // writing the file propagate to the caller.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, fos) ? null : ERR_ENCODE;
        }
    }
}
