package app.media2;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final S4.m_2 ready;
    public final DecodeRequest request;
    
    public ImageHeaderListener(S4.m_2 ready, DecodeRequest request) {
        this.ready = ready;
        this.request = request;
    }
    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        S4.g_2.e(decoder, "decoder");
        S4.g_2.e(info, "info");
        S4.g_2.e(source, "<unused var>");
        // Set before classifying, so the caller can tell the header was reached even if this
        // throws.
        ready.n = true;
        DecodeResult result = ImageScaler.classifyDecode(((String) request.sourceName), info.getMimeType(), info.getSize().getWidth(), info.getSize().getHeight(), info.isAnimated(), request.allowAnimated, ((DecodeLimits) request.limits));
        // Only ResizeNeeded lets decoding continue; any other result aborts with a DecodeException
        // carrying that result.
        if (result instanceof ResizeNeeded) {
            ResizeNeeded resize = (ResizeNeeded) result;
            E4.e_2 pair = ImageScaler.scaleToMaxSide(resize.width, resize.height, ((DecodeLimits) request.limits).maxSide);
            // Target size is the reported size scaled to the limit's maxSide.
            decoder.setTargetSize(((Number) pair.n).intValue(), ((Number) pair.o).intValue());
            ColorSpace.Named srgb = ColorSpace.Named.SRGB;
            decoder.setTargetColorSpace(io.flutter.view.n.b());
            DisplayUtils.useSoftwareAllocator(decoder);
            // Counts only decodes that were allowed to proceed.
            ImageScaler.decodeCount.incrementAndGet();
            return;
        }
        throw new DecodeException(result);
    }
}
