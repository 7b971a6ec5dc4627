/*
 * Chooses decode settings once ImageDecoder has read an image header. The header's MIME type, size
 * and animation flag are classified against the request's format and limits. Only a resize result
 * lets decoding go on, at a size scaled to the limits' maximum side, in sRGB, with the software
 * allocator.
 */
package app.media2;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final Ref.BooleanRef ready;
    public final DecodeRequest request;
    
    public ImageHeaderListener(Ref.BooleanRef ready, DecodeRequest request) {
        this.ready = ready;
        this.request = request;
    }
    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(source, "<unused var>");
        // The flag is set before classification, so the caller can tell the header was reached
        // even when this method throws.
        ready.element = true;
        WakeNotifications result = ImageScaler.classifyDecode(((String) request.format), info.getMimeType(), info.getSize().getWidth(), info.getSize().getHeight(), info.isAnimated(), request.noAnimation, ((DecodeLimits) request.limits));
        if (result instanceof ResizeNeeded) {
            ResizeNeeded resize = (ResizeNeeded) result;
            Pair pair = ImageScaler.scaleToMaxSide(resize.first, resize.second, ((DecodeLimits) request.limits).maxSide);
            decoder.setTargetSize(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
            ColorSpace.Named srgb = ColorSpace.Named.SRGB;
            decoder.setTargetColorSpace(ColorSpace.get(srgb));
            DisplayUtils.useSoftwareAllocator(decoder);
            // decodeCount counts only headers that were accepted for decoding.
            ImageScaler.decodeCount.incrementAndGet();
            return;
        }
        // Every other classification result is thrown inside a DecodeException, carrying it to the
        // caller.
        throw new DecodeException(result);
    }
}
