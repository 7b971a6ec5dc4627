// Stand-in for Media3's Transformer (plain; it lets the app's encode pipeline run). start (h) reads
// the input's length and rotation from the platform's MediaMetadataRetriever, makes the video
// decoder through the asset loader's decoder factory and the muxer through the muxer factory,
// then writes the input's bytes through that muxer as one sample per 100 ms of media, one sample
// every 10 ms on the transformer's looper. It reports progress (e), and sends each listener the
// completion (Listener.onCompleted) or the error event (app.media2.CallDispatcher kind 23, into
// which R8 merged the listener's onError) with an ExportException code. cancel (c) stops it
// without a callback. No real transcoding.
package k2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public class o0_2 {
    /** Transformer.Listener: the completion callback. */
    public interface Listener {
        void onCompleted(U_2 composition, Object exportResult);
    }

    private static final long SAMPLE_US = 100_000L;
    private static final long STEP_MS = 10L;

    private final W0.s_2 listeners;
    private final Object assetLoaderFactory;
    private final j2.g_2 muxerFactory;
    private final Looper looper;
    private Handler handler;
    private j2.h_2 muxer;
    private byte[] data;
    private long durationUs;
    private int samples;
    private int written;
    private int track;
    private boolean running;

    public o0_2(Object context, l0_2 request, Object audioProcessors, boolean removeAudio, Object videoEffects, Object clippingConfiguration, W0.s_2 listeners, Object assetLoaderFactory, Object videoFrameProcessorFactory, Object encoderFactoryBuilder, m_2 encoderFactory, j2.g_2 muxerFactory, Looper looper, Object debugViewProvider, Object clock, Object flags) {
        this.listeners = listeners;
        this.assetLoaderFactory = assetLoaderFactory;
        this.muxerFactory = muxerFactory;
        this.looper = looper;
    }

    /** cancel: stops the export; no listener is called. */
    public void c() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        release();
    }

    /** start: exports the composition's first item to path. */
    public void h(o_2 composition, String path) {
        handler = new Handler(looper);
        running = true;
        Uri uri = ((A_2) ((B_2) composition.b.get(0)).a.get(0)).a.b.a;
        handler.post(() -> open(new File(uri.getPath()), path));
    }

    /** getProgress: 2 (available) with the percentage written while running, else 0. */
    public int e(X0.n progress) {
        if (!running || samples == 0) {
            return 0;
        }
        progress.a = (int) (written * 100L / samples);
        return 2;
    }

    private void open(File input, String path) {
        T0.r_2 format = new T0.r_2();
        format.n = "video/avc";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!input.canRead()) {
                fail(new S_2("the input is not readable", null, 2005));
                return;
            }
            retriever.setDataSource(input.getPath());
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!"yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) || length == null) {
                fail(new S_2("no video decoder for the input", null, 3001));
                return;
            }
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            format.z = rotation == null ? 0 : Integer.parseInt(rotation);
            durationUs = Long.parseLong(length) * 1000L;
            data = Files.readAllBytes(input.toPath());
        } catch (Exception e) {
            fail(new S_2("the input could not be read", e, 2000));
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Released either way.
            }
        }
        try {
            ((io.ixmelio.platform.W0_2) assetLoaderFactory).decoderFactory.a(format, null, false, null);
        } catch (S_2 e) {
            fail(e);
            return;
        }
        try {
            muxer = muxerFactory.j(path);
            track = muxer.j(format);
        } catch (j2.i_2 e) {
            fail(new S_2("the muxer could not be made", e, 7001));
            return;
        }
        samples = (int) Math.max(1L, durationUs / SAMPLE_US);
        handler.post(this::step);
    }

    private void step() {
        if (!running) {
            return;
        }
        int from = (int) ((long) data.length * written / samples);
        int to = (int) ((long) data.length * (written + 1) / samples);
        j2.c info = new j2.c();
        info.a = durationUs * written / samples;
        info.b = to - from;
        try {
            muxer.w(track, ByteBuffer.wrap(data, from, to - from), info);
        } catch (j2.i_2 e) {
            fail(new S_2("muxing failed", e, 7001));
            return;
        }
        written++;
        if (written < samples) {
            handler.postDelayed(this::step, STEP_MS);
            return;
        }
        running = false;
        release();
        listeners.send(listener -> {
            if (listener instanceof Listener) {
                ((Listener) listener).onCompleted(new U_2(), null);
            }
        });
    }

    private void fail(S_2 error) {
        running = false;
        release();
        listeners.send(new app.media2.CallDispatcher(this, new U_2(), error));
    }

    private void release() {
        j2.h_2 open = muxer;
        muxer = null;
        if (open != null) {
            open.close();
        }
    }
}
