/*
 * Runs one of three deferred jobs chosen by kind over three untyped arguments, each cast to the
 * type that kind expects. Kind 0 posts a notice through ClosedReader, kind 1 opens a shared URI
 * into a SharedFile, and any other kind picks a mode from captured state and asks a factory for
 * the result. Any throwable, checked ones included, leaves invoke as thrown, because
 * Function0.invoke declares no checked exceptions.
 */
package app.media2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import io.ixmelio.ClosedReader;

import java.io.FileNotFoundException;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class TaskCallable implements Function0 {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    
    public TaskCallable(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }
    @Override
    public Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    return ClosedReader.post(((Context) firstArg), ((Notice) secondArg), ((Withdrawal) thirdArg));
                }
                case 1: {
                    Uri uri = (Uri) firstArg;
                    ContentInfoReader helper = (ContentInfoReader) secondArg;
                    // The MIME type comes from the share's types map and is null when the URI has
                    // no entry.
                    String mimeType = (String) ((ShareDescriptor) thirdArg).types.get(uri);
                    Intrinsics.checkNotNullParameter(uri, "uri");
                    AssetFileDescriptor descriptor = helper.context.getContentResolver().openAssetFileDescriptor(uri, "r");
                    // The resolver may return null for a URI it cannot open; that case is reported
                    // as FileNotFoundException, the same type the resolver throws for a missing
                    // file.
                    if (descriptor != null) {
                    } else {
                        throw new FileNotFoundException("no descriptor");
                    }
                    try {
                        Pair pair;
                        // Name and size are optional: a failed query gives a Pair of nulls instead
                        // of failing the open.
                        try {
                            pair = helper.queryFileInfo(uri);
                        } catch (Exception e) {
                            pair = new Pair(null, null);
                        }
                        return new SharedFile(uri, descriptor, ((String) pair.getFirst()), ((Long) pair.getSecond()), mimeType);
                    } catch (Throwable th) {
                        // The descriptor is closed before rethrowing so it does not leak when
                        // building the SharedFile fails.
                        descriptor.close();
                        throw th;
                    }
                }
                default: {
                    p.I_2 state = (p.I_2) firstArg;
                    u.h_2 factory = (u.h_2) secondArg;
                    p.A_2 request = (p.A_2) thirdArg;
                    
                    // Settings are read only when the check on state.e passes; otherwise they stay
                    // null.
                    K.L0_2 settings = ((K.K0_2) state.e.getValue()).c() ? (K.L0_2) state.f.getValue() : null;
                    int mode;
                    if (settings != null) {
                        mode = settings.h;
                        if (mode == 1) {
                            mode = 1;
                        } else if (mode == 0) {
                            mode = 0;
                        } else {
                            if ((mode == 0) || (mode == 1)) {
                                Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                                throw new IllegalArgumentException("kotlin.Unit");
                            }
                        }
                    } else {
                        // Without settings the mode defaults to 0.
                        mode = 0;
                    }
                    return factory.a(mode, settings, false, request, null, (Map) state.c.getValue(), (Map) state.d.getValue());
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions through a() without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
