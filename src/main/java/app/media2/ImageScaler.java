/*
 * Turns an image file into either a decoded, upright bitmap or a small answer map that refuses,
 * flags or fails it. classifyDecode is the gate both decoders share. From a header's MIME type and
 * size it returns a sentinel refusal, an AnimatedImage to leave whole, or a ResizeNeeded that lets
 * pixel decoding go ahead, and describeVerdict turns every verdict except ResizeNeeded into a map.
 * decodeSampled reads bounds first and decodes pixels only after a ResizeNeeded verdict, bumping
 * the shared decodeCount each time; decodeWithImageDecoder maps its DecodeException or IOException
 * back through describeVerdict. fitWithinPixels and scaleToMaxSide are pure size calculations that
 * keep no state.
 */
package app.media2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ExifInterface;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Ref;

/** Decoding and scaling of images. */
public abstract class ImageScaler {
    /** Image formats handled here. */
    public static final Set<String> supportedFormats = ArraysKt.toSet(new String[]{
            "jpeg",
            "png",
            "gif",
            "webp",
            "bmp",
            "heif",
            "avif"
    });
    /**
     * Incremented by decodeSampled just before its pixel decode, so it counts attempts, including
     * those that return null; the bounds-only pass and decodeWithImageDecoder leave it alone.
     */
    public static final AtomicInteger decodeCount = new AtomicInteger(0);
    public static final Function3Impl decodeSemaphore = new Function3Impl(1);

    /** Scales width x height down, keeping the aspect ratio, so that the area is at most maxPixels. */
    public static Pair fitWithinPixels(final long maxPixels, final int width, final int height) {
        // Widening before multiplying keeps large sides from overflowing int, e.g. 50000 x 50000
        // is 2.5e9, past Integer.MAX_VALUE; an area at or under the cap, including a zero side,
        // returns the size unchanged.
        final long area = (long) width * (long) height;
        if (area <= maxPixels) {
            return new Pair(
                    width,
                    height
            );
        }
        // Scaling both sides by the square root of the area ratio scales the area by the ratio
        // itself. Example: a cap of 1,000,000 on 4000 x 3000 (12,000,000) gives a factor of about
        // 0.2887, so 1154 x 866 = 999,364, which fits.
        final double factor = Math.sqrt(
                (double) maxPixels / (double) area
        );
        var outWidth = (int) ((double) width * factor);
        // Clamping to 1 keeps a very thin image from collapsing to a zero side after truncation.
        if (outWidth < 1) {
            outWidth = 1;
        }
        var outHeight = (int) ((double) height * factor);
        if (outHeight < 1) {
            outHeight = 1;
        }
        // Truncation can still leave the product above the cap; shave the longer side until it fits or both sides are 1.
        while ((long) outWidth * (long) outHeight > maxPixels && (outWidth > 1 || outHeight > 1)) {
            // Ties shrink the width. With a cap of 0 both sides end at 1, so the 1 x 1 result is
            // still above the cap; the loop stops there rather than return zero.
            if (outWidth >= outHeight) {
                outWidth -= 1;
            }
            else {
                outHeight -= 1;
            }
        }
        return new Pair(
                outWidth,
                outHeight
        );
    }

    /** Turns a verdict that is not a shrink into its answer map. */
    public static Map describeVerdict(final WakeNotifications verdict) {
        // Intrinsics.areEqual is null-safe, so a null verdict matches no branch and ends in
        // NoWhenBranchMatchedException.
        if (Intrinsics.areEqual(verdict, SentinelResult.EMPTY)) {
            return MapsKt.mapOf(
                    new Pair(
                            "kind",
                            "refused"
                    ),
                    new Pair(
                            "class",
                            "cannotDecode"
                    )
            );
        }
        if (Intrinsics.areEqual(verdict, SentinelResult.TOO_MANY_PIXELS)) {
            return MapsKt.mapOf(
                    new Pair(
                            "kind",
                            "refused"
                    ),
                    new Pair(
                            "class",
                            "tooManyPixels"
                    )
            );
        }
        // Width and height are the header size classifyDecode saw, not a decoded size.
        if (verdict instanceof AnimatedImage) {
            return MapsKt.mapOf(
                    new Pair(
                            "kind",
                            "animated"
                    ),
                    new Pair(
                            "width",
                            ((AnimatedImage) verdict).first
                    ),
                    new Pair(
                            "height",
                            ((AnimatedImage) verdict).second
                    )
            );
        }
        // ResizeNeeded means decoding should go on, so callers must handle it before asking for an
        // answer; decodeSampled checks first, but decodeWithImageDecoder passes a
        // DecodeException's result straight here.
        if (verdict instanceof ResizeNeeded) {
            throw new IllegalStateException("a shrink verdict is not an answer");
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Decodes the file downsampled by a power of two and, for JPEG, turned upright by its EXIF orientation.
     * @param buildVersion SDK level, e.g. Build.VERSION.SDK_INT.
     */
    public static WakeNotifications decodeSampled(DecodeRequest request, final int buildVersion)
    {
        // Bounds-only pass: reads the header, allocates no pixels.
        final BitmapFactory.Options header = new BitmapFactory.Options();
        // With inJustDecodeBounds the call returns no bitmap and only fills outWidth, outHeight
        // and outMimeType; an unreadable header leaves the MIME type null, which classifyDecode
        // turns into EMPTY.
        header.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(
                ((File) request.file).getPath(),
                header
        );
        // declaredAnimated is null because the bounds pass says nothing about animation, so a GIF
        // or WebP within maxAnimatedPixels comes back as AnimatedImage and is answered without
        // decoding any pixels, unless noAnimation is set.
        WakeNotifications verdict = classifyDecode(
                (String) request.format,
                header.outMimeType,
                header.outWidth,
                header.outHeight,
                null,
                request.noAnimation,
                (DecodeLimits) request.limits
        );
        // Because every other verdict becomes a map here, describeVerdict's IllegalStateException
        // branch is out of reach on this path.
        if (!(verdict instanceof ResizeNeeded)) {
            return new MapResult(describeVerdict(verdict));
        }
        final BitmapFactory.Options decode = new BitmapFactory.Options();
        final int decodeWidth = ((ResizeNeeded)verdict).first;
        final int decodeHeight = ((ResizeNeeded)verdict).second;
        var ratio = 1;
        final int longest = Math.max(decodeWidth, decodeHeight);

        // Largest power-of-two sample size whose result still has a longer side of at least maxSide.
        while (ratio <= (Integer.MAX_VALUE / 2)) {
            // The bound on the loop stops ratio * 2 from overflowing; with a maxSide of 0 or less
            // no break happens and ratio ends at 2^30.
            final int next = ratio * 2;
            // Example: a longest side of 4000 with maxSide 1000 doubles to 2 (2000) and 4 (1000),
            // then stops at 8 since 500 < 1000, so inSampleSize is 4.
            if (longest / next < ((DecodeLimits) request.limits).maxSide) {
                break;
            }
            ratio = next;
        }
        // The decoded longer side is about longest / ratio, so it lands at or above maxSide rather
        // than on it; an image whose longer side is under twice maxSide keeps ratio 1 and decodes
        // at full size.
        decode.inSampleSize = ratio;
        decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inPreferredColorSpace exists from API 26, so older levels skip it and take whatever
        // color space the decoder picks.
        if (buildVersion >= 26) {
            decode.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        decodeCount.incrementAndGet();
        Bitmap baked = BitmapFactory.decodeFile(
                ((File) request.file).getPath(),
                decode
        );
        // decodeFile returns null when it cannot decode; whether that is permanent depends on
        // ThumbnailUtils.transientErrors.
        if (baked == null) {
            return new MapResult(failureResult("decodeError"));
        }
        // Only JPEG gets its EXIF orientation applied, and the format string is compared
        // case-sensitively; other formats are returned as decoded.
        if (request.format.equals("jpeg")) {
            int orientation;

            // Any failure to read EXIF falls back to normal orientation, so a readable image is
            // still returned, just unrotated.
            try {
                orientation = new ExifInterface(((File) request.file).getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                );
            }
            catch (Exception ignored) {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
            Matrix matrix = null;
            // Orientation values without a case, such as normal or undefined, leave matrix null
            // and the bitmap untouched.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix = new Matrix();
                    matrix.setScale(
                            -1.0F,
                            1.0F
                    );
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix = new Matrix();
                    matrix.setRotate(180.0F);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix = new Matrix();
                    matrix.setScale(
                            1.0F,
                            -1.0F
                    );
                    break;
                // Transpose and transverse rotate by 90 or -90 degrees and then mirror
                // horizontally, since postScale applies after the rotation.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix = new Matrix();
                    matrix.setRotate(90.0F);
                    matrix.postScale(
                            -1.0F,
                            1.0F
                    );
                    break;
                // The quarter turns and both transposes swap width and height in the output
                // bitmap.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix = new Matrix();
                    matrix.setRotate(90.0F);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix = new Matrix();
                    matrix.setRotate(-90.0F);
                    matrix.postScale(
                            -1.0F,
                            1.0F
                    );
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix = new Matrix();
                    matrix.setRotate(-90.0F);
                    break;
            }
            if (matrix != null) {
                // The whole source is redrawn through the matrix with filtering on, smoothing the
                // resampled pixels.
                baked = Bitmap.createBitmap(
                        baked,
                        0,
                        0,
                        baked.getWidth(),
                        baked.getHeight(),
                        matrix,
                        true
                );
            }
        }
        return new BitmapResult(baked);
    }

    public static WakeNotifications decodeWithImageDecoder(final DecodeRequest request) throws IOException {
        // A mutable holder lets the listener record a refusal that outlives the decode call; it is
        // read only when an IOException reaches this method.
        final Ref.BooleanRef refused = new Ref.BooleanRef();
        Bitmap result;

        try {
            // ImageDecoder is available from API 28; the listener is built with both the refusal
            // flag and the request.
            result = ImageDecoder.decodeBitmap(
                    ImageDecoder.createSource((File) request.file),
                    new ImageHeaderListener(
                            refused,
                            request
                    )
            );
        }
        catch (DecodeException ex) {
            // The exception's own verdict goes straight to describeVerdict, so a ResizeNeeded
            // carried inside it would surface as IllegalStateException.
            return new MapResult(describeVerdict(ex.result));
        }
        catch (IOException ei) {
            // Rethrown only when the listener set the flag; otherwise the file counts as undecodable.
            if (refused.element) {
                throw ei;
            }
            return new MapResult(describeVerdict(SentinelResult.EMPTY));
        }
        return new BitmapResult(result);
    }

    public static Map failureResult(final String failureClass) {
        // permanent is true for any class not listed in ThumbnailUtils.transientErrors. Example:
        // failureResult("decodeError") gives kind failed, class decodeError, and permanent true
        // unless that set contains "decodeError".
        return MapsKt.mapOf(
                new Pair(
                        "kind",
                        "failed"
                ),
                new Pair(
                        "class",
                        failureClass
                ),
                new Pair(
                        "permanent",
                        !ThumbnailUtils.transientErrors.contains(failureClass)
                )
        );
    }

    /**
     * The decode verdict for a header: EMPTY when the MIME type does not match the format or a side is not
     * positive, TOO_MANY_PIXELS above the pixel cap, an AnimatedImage for a GIF or WebP that may stay whole,
     * and ResizeNeeded otherwise.
     * <br>[declaredAnimated] is what the decoder reported, or null when it does not say; null counts as animated.
     */
    public static WakeNotifications classifyDecode(final String format, final String mime, final int width, final int height, final Boolean declaredAnimated, final boolean noAnimation, final DecodeLimits limits) {
        boolean mimeMatches = false;
        // A null MIME type skips the switch and leaves mimeMatches false, so the verdict is EMPTY;
        // format is dereferenced only when mime is non-null.
        if (mime != null) {
            // Locale.ROOT keeps lowercasing independent of the device locale, so a header such as
            // IMAGE/JPEG still matches.
            String lowerMime = mime.toLowerCase(Locale.ROOT);
            // Each case constant is checked against format.hashCode() and then confirmed with
            // equals, so another string sharing a hash, or any name outside the seven, falls to
            // false.
            switch (format.hashCode()) {
                case 111145:
                    if (format.equals("png")) {
                        mimeMatches = lowerMime.equals("image/png");
                        break;
                    }
                    mimeMatches = false;
                    break;
                case 3268712:
                    if (format.equals("jpeg")) {
                        mimeMatches = lowerMime.equals("image/jpeg");
                        break;
                    }
                    mimeMatches = false;
                    break;
                case 3645340:
                    if (format.equals("webp")) {
                        mimeMatches = lowerMime.equals("image/webp");
                        break;
                    }
                    mimeMatches = false;
                    break;
                case 97669:
                    if (format.equals("bmp")) {
                        // BMP also accepts the image/x-ms-bmp alias.
                        mimeMatches = lowerMime.equals("image/bmp") || lowerMime.equals("image/x-ms-bmp");
                        break;
                    }
                    mimeMatches = false;
                    break;
                case 102340:
                    if (format.equals("gif")) {
                        mimeMatches = lowerMime.equals("image/gif");
                        break;
                    }
                    mimeMatches = false;
                    break;
                case 3006482:
                    if (format.equals("avif")) {
                        mimeMatches = lowerMime.equals("image/avif");
                        break;
                    }
                    mimeMatches = false;
                    break;
                case 3198682:
                    if (format.equals("heif")) {
                        // HEIF also accepts image/heic.
                        mimeMatches = lowerMime.equals("image/heif") || lowerMime.equals("image/heic");
                        break;
                    }
                    mimeMatches = false;
                    break;
                default:
                    mimeMatches = false;
                    break;
            }
        }
        if (mimeMatches) {
            // Zero or negative sides, as an unreadable header reports, give EMPTY even when the
            // MIME type matched.
            if (width > 0 && height > 0) {
                long area = (long) width * height;
                // The cap is strict, so exactly maxPixels passes; it is checked before animation,
                // so an oversized GIF is refused rather than resized.
                if (area > limits.maxPixels) {
                    return SentinelResult.TOO_MANY_PIXELS;
                } else {
                    boolean formatAllowsAnimation = format.equals("gif") || format.equals("webp");
                    // Example: a 500 x 400 GIF (200,000 pixels) with maxAnimatedPixels 250,000,
                    // noAnimation false and declaredAnimated null or true is AnimatedImage;
                    // declaredAnimated false, or a 600 x 500 GIF (300,000), gives ResizeNeeded.
                    // Null is tested before unboxing, so it cannot throw.
                    if (noAnimation || !formatAllowsAnimation || area > limits.maxAnimatedPixels || (!(declaredAnimated == null) && !declaredAnimated)) {
                        return new ResizeNeeded(
                                width,
                                height
                        );
                    } else {
                        return new AnimatedImage(
                                width,
                                height
                        );
                    }
                }
            } else {
                return SentinelResult.EMPTY;
            }
        } else {
            return SentinelResult.EMPTY;
        }
    }

    /**
     * @param width  Width in pixels.
     * @param height Height in pixels.
     * @param maxSide Maximum allowed size for the largest side.
     *
     * @return If the larger side does not exceed [maxSide], [width] x [height] unchanged.
     * Otherwise, the larger side is scaled to [maxSide] and the other side by the same
     * ratio, rounded half-up, but never below 1.
     */
    public static Pair scaleToMaxSide(final int width, final int height, final int maxSide) {
        // Widening to long keeps width times maxSide from overflowing int.
        long w = width;
        long h = height;
        final long largerSide = Math.max(
                w,
                h
        );

        final long maxSideLong = maxSide;
        // A larger side equal to maxSide is returned as is.
        if (largerSide <= maxSideLong) {
            return new Pair(
                    (int) w,
                    (int) h
            );
        } else {
            // Adding half the divisor before integer division rounds half-up, and the larger side
            // always comes out as exactly maxSide. Example: 3000 x 2000 to 1000 gives (2,000,000 +
            // 1500) / 3000 = 667 for the height, where plain division would give 666.
            w = ((long) (width * maxSideLong + largerSide / 2L)) / largerSide;
            if (w < 1L) {
                w = 1L;
            }
            // Example: 4000 x 1 to 1000 gives (1000 + 2000) / 4000 = 0, clamped to 1. With maxSide
            // 0 or less, both sides come out at most 0 and clamp to 1.
            h = (height * maxSideLong + largerSide / 2L) / largerSide;
            if (h < 1L) {
                h = 1L;
            }

            return new Pair((int) w, (int) h);
        }
    }
}
