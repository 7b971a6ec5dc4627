package app.media2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import com.google.common.base.Preconditions;

/**
 * The meaning of state and built depends on how the instance was made. Each method casts state to
 * its own type, so calling a method meant for another setup throws ClassCastException.
 */
public final class CameraSelectionBuilder implements a1.T_2, a1.S_2 {
    public Object state;
    public boolean built;

    public CameraSelectionBuilder(CameraSelectionBuilder other) {
        this.built = other.built;
        // Fails unless other.state is a Long or null.
        this.state = (Long) other.state;
    }

    public static CameraSelectionBuilder create(Context context, E.u_2 cameraSelector) {
        boolean z;
        CameraSelectionBuilder provider = new CameraSelectionBuilder(0);
        // getDeviceId exists only from SDK 34, and the short-circuit keeps it from being called
        // earlier. A non-zero id marks a virtual device, which skips the lens checks.
        if (Build.VERSION.SDK_INT < 34 || context.getDeviceId() == 0) {
            z = false;
        } else {
            z = true;
        }
        provider.built = z;
        PackageManager pm = context.getPackageManager();
        Integer lensFacing = cameraSelector != null ? cameraSelector.b() : null;
        boolean hasBackCamera = pm.hasSystemFeature("android.hardware.camera");
        boolean hasFrontCamera = pm.hasSystemFeature("android.hardware.camera.front");
        // A facing is required only if the device declares that camera and the selector is absent
        // or asks for it (1 for back, 0 for front).
        provider.state = new K.Q_2(hasBackCamera && (lensFacing == null || lensFacing.intValue() == 1), hasFrontCamera && (lensFacing == null || lensFacing.intValue() == 0));
        return provider;
    }

    /**
     * Only IllegalArgumentException means not selectable; any other exception from the selector
     * propagates.
     */
    public static boolean isSelectable(Set cameras, E.u_2 selector) {
        try {
            selector.c(new LinkedHashSet<>(cameras));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void add(int key) {
        Preconditions.checkState(!this.built);
        ((SparseBooleanArray) this.state).append(key, true);
    }

    public T0.p_2 build() {
        Preconditions.checkState(!this.built);
        this.built = true;
        return new T0.p_2((SparseBooleanArray) this.state);
    }

    /**
     * True when a required facing can be selected among currentCalls but not once the entries
     * whose id appears in cameras are removed. Always false on a virtual device or when neither
     * facing is required.
     */
    public boolean needsFallback(LinkedHashSet currentCalls, Set cameras) {
        K.Q_2 lensSupport = (K.Q_2) this.state;
        if (this.built) {
            return false;
        }
        boolean z2 = lensSupport.a;
        boolean z3 = true;
        boolean z = z2 || lensSupport.b;
        if (!z) {
            return false;
        }
        E.u_2 cameraSelector = E.u_2.c;
        boolean isSelectable1 = isSelectable(currentCalls, cameraSelector);
        E.u_2 cameraSelector1 = E.u_2.b;
        boolean isSelectable2 = isSelectable(currentCalls, cameraSelector1);
        ArrayList cameraIds = new ArrayList<>(cameras.size());
        Iterator it = cameras.iterator();
        while (it.hasNext()) {
            cameraIds.add(((E.t_2) it.next()).a());
        }
        Set ids = new LinkedHashSet<>(cameraIds);
        ArrayList filter = new ArrayList<>();
        for (Object next : currentCalls) {
            if (!ids.contains(((K.E_2) next).m().i())) {
                filter.add(next);
            }
        }
        Set set = new LinkedHashSet<>(filter);
        E.u_2 cameraSelector3 = E.u_2.c;
        boolean isSelectable3 = isSelectable(set, cameraSelector3);
        E.u_2 cameraSelector4 = E.u_2.b;
        boolean isSelectable4 = isSelectable(set, cameraSelector4);
        if (!(lensSupport.a && isSelectable1 && !isSelectable3)) {
            z3 = false;
        }
        if (z3 || (lensSupport.b && isSelectable2 && !isSelectable4)) {
            return true;
        }
        return false;
    }

    /**
     * One-shot: a second call throws. Each call counts keyEventDispatch.c down and ORs handled
     * into b. When the count reaches 0 and no call reported handled, the event is forwarded to
     * receiver.G.
     */
    public void onKeyHandled(boolean handled) {
        if (this.built) {
            throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
        }
        this.built = true;
        R0.a_2 keyEventDispatch = (R0.a_2) this.state;
        int i = keyEventDispatch.c - 1;
        keyEventDispatch.c = i;
        boolean z = keyEventDispatch.b | handled;
        keyEventDispatch.b = z;
        if (i == 0 && !z) {
            C2.i_2 receiver = (C2.i_2) keyEventDispatch.e;
            Object obj = keyEventDispatch.d;
            receiver.G((KeyEvent) obj);
        }
    }

    /**
     * Both required facings are checked and every failure is logged. Only one exception is thrown,
     * wrapped with the camera count.
     */
    public void validate(K.N_2 cameraRepository) throws K.P_2 {
        K.Q_2 lensSupport = (K.Q_2) this.state;
        if (this.built) {
            g3.a_2.l("CameraValidator", "Virtual device with " + cameraRepository.c().size() + " cameras. Skipping validation.");
            return;
        }
        g3.a_2.l("CameraValidator", "Verifying camera lens facing on " + Build.DEVICE);
        RuntimeException runtimeException = null;
        if (lensSupport.a) {
            try {
                Objects.requireNonNull(E.u_2.c.c(cameraRepository.c()));
            } catch (RuntimeException runtimeException2) {
                g3.a_2.S("CameraValidator", "Camera LENS_FACING_BACK verification failed", runtimeException2);
                runtimeException = runtimeException2;
            }
        }
        if (lensSupport.b) {
            try {
                Objects.requireNonNull(E.u_2.b.c(cameraRepository.c()));
            } catch (RuntimeException runtimeException3) {
                g3.a_2.S("CameraValidator", "Camera LENS_FACING_FRONT verification failed", runtimeException3);
                // When both facings fail, the back failure is the one thrown.
                if (runtimeException == null) {
                    runtimeException = runtimeException3;
                }
            }
        }
        if (runtimeException != null) {
            throw new K.P_2(cameraRepository.c().size(), runtimeException);
        }
    }

    public CameraSelectionBuilder() {
        this.state = new SparseBooleanArray();
    }

    public CameraSelectionBuilder(int i) {
    }

    @Override
    public synchronized void h(T0.t_2 event, long time) {
        // Events are forwarded only after built is set; before that they are dropped.
        if (this.built) {
            ((C2.i_2) this.state).h(event, time);
        }
    }

    @Override
    public synchronized void i() {
        if (this.built) {
            ((C2.i_2) this.state).i();
        }
    }

    @Override
    public synchronized void k() {
        if (this.built) {
            ((C2.i_2) this.state).k();
        }
    }

    @Override
    public void p(T0.t_2 event) {
        if (this.built) {
            ((C2.i_2) this.state).p(event);
        }
    }

    @Override
    public void u() {
        if (this.built) {
            ((C2.i_2) this.state).u();
        }
    }
}
