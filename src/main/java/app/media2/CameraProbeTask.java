/*
 * Bundles several deferred tasks behind one no-argument function, with kind picking the task and
 * arg1 and arg2 holding its inputs. Camera probes answer whether every requested stream use case
 * is listed by the camera, which 30 fps auto-exposure range to use, and which dynamic ranges and
 * sizes a codec and a camera share. Other kinds add a muxer track with capture-rate metadata, run
 * or hand over callbacks, unregister camera availability callbacks, or report a change in a shared
 * counter. Kinds 6 and 7 are handled in the outer switch; every other value falls into the inner
 * one.
 */
package app.media2;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import app.ixmelio.core.CallbackAdapter;
import asserts.FileIo;
import kotlin.Pair;
import kotlin.Unit;
import cameraaccess.AvailabilityCallback;
import cameraaccess.AvailabilityListener;
import cameraaccess.Callback;
import cameraaccess.CharacteristicsAccess;
import cameraaccess.ManagerHolder;
import cameracore.LifecycleOwner;
import cameracore.Sentinel;
import cameracore.StreamEntry;
import camerainfo.CameraMetadata;
import camerasession.CameraSession;
import codecs.CodecEntry;
import codecs.CodecLookup;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import defaults.Defaults;
import encoding.CodecException;
import encoding.Encoder;
import formats.GlObjectsUtil;
import formats.LocaleHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import params.VendorParam;
import pipeline.EncoderRef;
import profiles.Profile;
import profiles.Tables;
import ranges.DynamicRangeKey;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import video.DynamicRanges;
import video.ProbeInput;
import video.ProbeRequest;
import video.SizeCategory;

public final class CameraProbeTask implements Function0 {
    /**
     * Fixed at construction; it decides how arg1 and arg2 are cast, so inputs of the wrong type
     * fail with ClassCastException inside invoke.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public CameraProbeTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.arg1 = first;
        this.arg2 = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Range range;
        boolean supported;
        Unit unitValue = Unit.INSTANCE;

        switch (kind) {

            case 6:

                Sentinel sentinel = Defaults.DEFAULT;

                CameraMetadata metadata = ((CameraSession) this.arg1).metadata;
                List streams = (List) this.arg2;

                // The stream use case key exists only from API 33, so older devices always report
                // no support.
                if (Build.VERSION.SDK_INT < 33) {
                    supported = false;
                } else {
                    CameraCharacteristics.Key key = CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES;
                    long[] useCases = (long[]) ((CharacteristicsAccess) metadata).get(key);
                    // A missing or empty use case list counts as unsupported; with a non-empty
                    // list, an empty stream list passes, since no stream can fail the check.
                    if (useCases == null || useCases.length == 0) {
                        supported = false;
                    } else {
                        HashSet useCaseSet = new HashSet();
                        for (long useCase : useCases) {
                            useCaseSet.add(useCase);
                        }
                        // every stream must use a case the camera lists
                        supported = true;
                        Iterator iterator = streams.iterator();
                        while (iterator.hasNext()) {
                            if (!useCaseSet.contains(((StreamEntry) iterator.next()).useCase.id)) {
                                supported = false;
                                break;
                            }
                        }
                    }
                }
                return supported;
            case 7:
                CharacteristicsAccess characteristicsAccess = (CharacteristicsAccess) this.arg1;
                CameraCharacteristics.Key key = CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES;
                // Auto-exposure target ranges; a missing or empty array, or one with no range
                // whose scaled upper bound is 30, yields null.
                Object[] fpsRanges = (Object[]) characteristicsAccess.get(key);
                AeFpsRangeLegacyQuirk aeFpsRangeLegacyQuirk = (AeFpsRangeLegacyQuirk) this.arg2;
                range = null;

                if (fpsRanges == null) {
                    range = null;
                } else {
                    int count = fpsRanges.length;

                    if (count != 0) {

                        int index = 0;
                        for (; index < count; index++) {
                            Range candidate = (Range) fpsRanges[index];
                            Integer upper = (Integer) candidate.getUpper();
                            Integer lower = (Integer) candidate.getLower();
                            // values of 1000 and more are scaled down by 1000
                            if (((Number) candidate.getUpper()).intValue() >= 1000) {
                                // Each bound is scaled on its own: [15000, 30000] becomes [15,
                                // 30], and [7, 30000] becomes [7, 30].
                                upper = ((Number) candidate.getUpper()).intValue() / 1000;
                            }
                            if (((Number) candidate.getLower()).intValue() >= 1000) {
                                lower = ((Number) candidate.getLower()).intValue() / 1000;
                            }

                            Range scaled = new Range((Comparable) lower, (Comparable) upper);

                            // keep the 30 fps range with the lowest lower bound
                            Integer scaledUpper = (Integer) scaled.getUpper();
                            if (scaledUpper != null && scaledUpper.intValue() == 30) {
                                Range best = range;
                                if (best != null) {
                                    Number scaledLower = (Number) scaled.getLower();
                                    int lowerValue = scaledLower.intValue();
                                    Comparable<Object> bestLower = best.getLower();

                                    int bestLowerValue = ((Number) bestLower).intValue();

                                    // The strict comparison keeps the earlier range on ties: of
                                    // [24, 30], [15, 30] and a second [15, 30], the first [15, 30]
                                    // wins, while [30, 60] is never considered because its upper
                                    // bound is not 30.
                                    if (lowerValue < bestLowerValue) { range = scaled; }
                                } else {
                                    range = scaled;
                                }
                            }
                        }
                    }
                }

                // The returned Range holds the scaled bounds, not the values the camera reported.
                return range;
            default:
                Object arg1 = this.arg1;
                Object arg2 = this.arg2;
                switch (kind) {
                    case 0:
                        Context context = (Context) arg2;
                        // Throws NullPointerException when no Context was captured, before the
                        // function runs.
                        Intrinsics.checkNotNull(context);
                        return ((Function1) arg1).invoke(context);
                    case 1:
                        ((Function1) arg1).invoke((RingWindow) arg2);
                        return unitValue;
                    case 2:
                        Ref.LongRef seenValue = (Ref.LongRef) arg2;
                        // Reports whether the counter moved since the last call and records the
                        // new value: with the counter at 5 and 3 last seen, it stores 5 and
                        // returns 30000; called again while the counter is still 5, it returns 0.
                        long result = ((AtomicLong) arg1).get();
                        if (result != seenValue.element) {
                            seenValue.element = result;
                            result = 30000;
                        } else {
                            result = 0;
                        }
                        return result;

                    case 3:
                        // Logs the value the adapter returns for the given bytes.
                        WakeNotifications.logInfo("ixmelio", "wake: declined by the running core; closed arm " + ((CallbackAdapter) arg1).invoke((byte[]) arg2));
                        return unitValue;
                    case 4: {
                        ProbeInput probeInput = (ProbeInput) arg2;
                        String str = probeInput.mime;
                        LifecycleOwner lifecycleOwner = probeInput.cameraInfo;
                        // No codec for the MIME type, or no dynamic ranges from the camera, gives
                        // an empty DynamicRanges.
                        CodecEntry codec = CodecLookup.find(str);
                        DynamicRanges dynamicRanges;
                        if (codec == null) {
                            dynamicRanges = new DynamicRanges();
                        } else {
                            Set supportedRanges = lifecycleOwner.getSupportedDynamicRanges();
                            if (supportedRanges.isEmpty()) {
                                dynamicRanges = new DynamicRanges();
                            } else {
                                // dynamic ranges with at least one profile for this MIME type
                                Set codecRanges = new LinkedHashSet<>();
                                // A dynamic range qualifies when any inner map of its profile
                                // holds a non-empty set under this MIME type; empty sets add
                                // nothing to matches.
                                for (Map.Entry entry : (Set<Map.Entry>) ((Map) Tables.codecTable.getValue()).entrySet()) {
                                    DynamicRangeKey rangeKey = (DynamicRangeKey) entry.getKey();
                                    Profile profile = (Profile) entry.getValue();
                                    ArrayList matches = new ArrayList<>();
                                    for (Map byMime : (Collection<Map>) profile.entries.values()) {
                                        Set found = (Set) byMime.get(str);
                                        if (found != null) {
                                            matches.addAll(found);
                                        }
                                    }
                                    if (!matches.isEmpty()) {
                                        codecRanges.add(rangeKey);
                                    }
                                }
                                // Kotlin's intersect keeps the camera's iteration order for the
                                // shared ranges.
                                Set commonRanges = CollectionsKt.intersect(supportedRanges, codecRanges);
                                if (commonRanges.isEmpty()) {
                                    dynamicRanges = new DynamicRanges();
                                } else {
                                    // The camera's resolutions for format 34 are copied into a
                                    // HashSet sized for the list, so each check in the size loop
                                    // is a hash lookup instead of a list scan.
                                    List resolutions = lifecycleOwner.getSupportedResolutions(34);
                                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(resolutions, 12));
                                    HashSet resolutionSet = new HashSet<>(capacity);
                                    CollectionsKt.toCollection(resolutions, resolutionSet);
                                    ArrayList allCategories = new ArrayList<>(SizeCategory.all);
                                    ArrayList categories = new ArrayList<>();
                                    int total = allCategories.size();
                                    int i = 0;
                                    while (i < total) {
                                        Object item = allCategories.get(i);
                                        i++;
                                        // Keeps only the SizeCategory items of SizeCategory.all,
                                        // in their listed order.
                                        if (item instanceof SizeCategory) {
                                            categories.add(item);
                                        }
                                    }
                                    ArrayList pairs = new ArrayList<>();
                                    int categoryCount = categories.size();
                                    int j = 0;
                                    while (j < categoryCount) {
                                        SizeCategory category = (SizeCategory) categories.get(j);
                                        j++;
                                        // first typical size the camera offers and the codec accepts
                                        Size chosen = null;
                                        // typicalSizes is tried in order, so the earliest size
                                        // that both the camera offers and the codec accepts wins;
                                        // a category with no such size is left out of the map.
                                        for (Object candidate : category.typicalSizes) {
                                            Size size = (Size) candidate;
                                            if (resolutionSet.contains(size) && codec.supportsSize(size.getWidth(), size.getHeight())) {
                                                chosen = size;
                                                break;
                                            }
                                        }
                                        if (chosen != null) {
                                            pairs.add(new Pair(category, chosen));
                                        }
                                    }
                                    // toMap keeps the categories in the order they were paired.
                                    Map sizes = MapsKt.toMap(pairs);
                                    // Shared ranges with no usable size in any category still give
                                    // an empty DynamicRanges.
                                    dynamicRanges = sizes.isEmpty() ? new DynamicRanges() : new DynamicRanges(commonRanges, sizes);
                                }
                            }
                        }
                        return dynamicRanges;
                    }
                    case 5:
                        ProbeRequest probeRequest = (ProbeRequest) arg1;
                        MediaFormat mediaFormat = (MediaFormat) arg2;
                        EncoderRef encoderRef = (EncoderRef) probeRequest.target;
                        // Throws NullPointerException when the request carries no target.
                        Intrinsics.checkNotNull(encoderRef);

                        Encoder encoder = (Encoder) encoderRef.encoder;

                        // FileIo.checkState receives true only while the encoder reference is not
                        // marked released.
                        FileIo.checkState(true ^ encoderRef.released);
                        try {
                            if (false) {
                                throw (CodecException) null;
                            }
                            // The default, -3.4028235E38f or the lowest finite float, marks a
                            // format without a capture-rate entry, so the vendor parameter is
                            // added only when the format has one.
                            float captureRate = GlObjectsUtil.getFloatOrDefault(mediaFormat, "capture-rate", -3.4028235E38f);
                            if (captureRate != -3.4028235E38f) {
                                String label = LocaleHolder.label;
                                // For 30.0f the bits are 0x41F00000, giving the bytes 41 F0 00 00.
                                int bits = Float.floatToIntBits(captureRate);
                                // capture rate as big-endian float bytes
                                byte[] rateBytes = {(byte) (bits >> 24), (byte) (bits >> 16),
                                        (byte) (bits >> 8), (byte) bits};
                                VendorParam vendorParam = new VendorParam("com.android.capture.fps", rateBytes, 0, 23);
                                encoder.addEntry(vendorParam);
                            }

                            // Returns the new track's index boxed as an Integer; a CodecException
                            // inside the try is rethrown wrapped in RuntimeException.
                            int trackIndex = encoder.addTrack(GlObjectsUtil.fromMediaFormat(mediaFormat));

                            return trackIndex;
                        } catch (CodecException e) {
                            throw new RuntimeException(e);
                        }
                    // Kind 8 hands the callback to the adapter's handle method; kinds 9, 10 and
                    // every other remaining value unregister an availability callback, kind 10
                    // reaching the CameraManager through its holder.
                    case 8:
                        ((CallbackAdapter) arg1).handle((Callback) arg2);
                        return unitValue;
                    case 9:
                        ((CameraManager) arg1).unregisterAvailabilityCallback((AvailabilityListener) arg2);
                        return unitValue;
                    case 10:
                        ManagerHolder managerHolder = (ManagerHolder) arg1;
                        AvailabilityCallback availabilityCallback = (AvailabilityCallback) arg2;
                        managerHolder.cameraManager.unregisterAvailabilityCallback(availabilityCallback);
                        return unitValue;
                    default:
                        ((CameraManager) arg1).unregisterAvailabilityCallback((AvailabilityCallback) arg2);
                        return unitValue;
                }
        }
    }
}
