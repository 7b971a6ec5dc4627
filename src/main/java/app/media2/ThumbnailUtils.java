package app.media2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/** Thumbnail/poster helpers and shared codec lookup tables. */
public final class ThumbnailUtils {
    public static final ThumbnailUtils INSTANCE = new ThumbnailUtils();

    private ThumbnailUtils() {}

    /** Failure class returned when JPEG encoding fails. */
    public static final String ERR_ENCODE = "encodeError";

    /** Failure classes that are not permanent (the rest are permanent). */
    public static final Set<String> transientErrors = F4.i_2.w0(new String[]{"encodeError", "ioError"});

    /**
     * This set is compared against reported error codes, so keep it to the 2000 to 2008 range
     * shown.
     */
    public static final Set<Integer> errorCodes = F4.i_2.w0(new Integer[]{2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008});

    static {
        // Key lists; the results are unused.
        F4.l_2.h0(new String[]{"progressIntervalMs", "lengthMs", "storedWidth", "storedHeight"});
        F4.l_2.h0(new String[]{"inputRateCeiling", "durationSlackMs", "wallClockFactor", "maxOutputBytes"});
        F4.l_2.h0(new String[]{"poster", "posterMaxLongEdge", "posterJpegQuality"});
    }

    /** AVC level (times ten) to its codec level flag. */
    public static final Object avcLevelFlags = F4.v_2.b0(new E4.e_2[]{new E4.e_2(10, 1), new E4.e_2(11, 4), new E4.e_2(12, 8), new E4.e_2(13, 16), new E4.e_2(20, 32), new E4.e_2(21, 64), new E4.e_2(22, 128), new E4.e_2(30, 256), new E4.e_2(31, 512), new E4.e_2(32, 1024), new E4.e_2(40, 2048), new E4.e_2(41, 4096), new E4.e_2(42, 8192), new E4.e_2(50, 16384), new E4.e_2(51, 32768), new E4.e_2(52, 65536)});
    /** AVC profile name to its codec profile flag. */
    public static final Object avcProfileFlags = F4.v_2.b0(new E4.e_2[]{new E4.e_2("high", 8), new E4.e_2("main", 2), new E4.e_2("baseline", 1)});

    /** Failure info map for the failure class [cls]. */
    public static Map<String, Object> failureInfo(String cls) {
        // Any class not in transientErrors, including an unknown one, is reported as permanent.
        return F4.v_2.b0(new E4.e_2[]{new E4.e_2("kind", "failed"), new E4.e_2("class", cls), new E4.e_2("permanent", !transientErrors.contains(cls))});
    }

    /** Wire info for the transcode cap. */
    public static Map<String, Object> overCapInfo(long bytes, long timelineMs, boolean finished) {
        return F4.v_2.b0(new E4.e_2[]{new E4.e_2("kind", "overCap"), new E4.e_2("bytes", bytes), new E4.e_2("timelineMs", timelineMs), new E4.e_2("finished", finished)});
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
    public static E4.e_2 readVideoSize(VideoSource source) {
        MediaMetadataRetriever r = source.retriever;
        String ws = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // A missing or non-positive width or height gives null. A missing or unparsable rotation
        // counts as 0.
        if (ws == null) return null;
        Integer w = X4.l_2.d0(ws);
        if (w == null || w <= 0) return null;
        String hs = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (hs == null) return null;
        Integer h = X4.l_2.d0(hs);
        if (h == null || h <= 0) return null;
        String rs = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Integer rn = rs == null ? null : X4.l_2.d0(rs);
        // A negative rotation is folded into 0..359, so -90 becomes 270 and the sides are swapped.
        // Angles that are not a multiple of 90, such as 45, return null.
        int rot = (rn == null ? 0 : rn) % 360;
        rot = (rot + 360) % 360;
        return switch (rot) {
            case 0, 180 -> new E4.e_2(w, h);
            case 90, 270 -> new E4.e_2(h, w);
            default -> null;
        };
    }

    /** Writes [bitmap], scaled to the options' size cap, as JPEG to the options' target file.
     *  Returns null on success or a failure class. */
    public static String saveJpeg(Bitmap bitmap, EncodeOptions options) throws IOException {
        E4.e_2 out = ImageScaler.scaleToMaxSide(bitmap.getWidth(), bitmap.getHeight(), options.maxSide);
        int w = ((Number) out.n).intValue();
        int h = ((Number) out.o).intValue();
        // The resizer runs only when the scaler changed a side; otherwise the caller's bitmap is
        // encoded as is.
        if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
            bitmap = (Bitmap) ImageScaler.resizer.e(bitmap, w, h);
        }
        try (FileOutputStream fos = new FileOutputStream((File) options.target)) {
            // Only a false result from compress maps to ERR_ENCODE. Exceptions from opening or
            // writing the file propagate to the caller.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, fos) ? null : ERR_ENCODE;
        }
    }
}
