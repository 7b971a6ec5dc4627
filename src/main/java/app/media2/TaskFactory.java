package app.media2;

import android.content.Context;

// Each subclass names its work through the constructor and supplies its two parts.
public abstract class TaskFactory {
    public final String name;

    /**
     * The name is fixed here and cannot be changed afterwards.
     */
    public TaskFactory(String name) {
        this.name = name;
    }

    // The closed-ring outcomes (ReplayCheck, RingProof) supply neither part, so neither is
    // abstract.
    public r1.A_2 createWorker(Context context) { throw new UnsupportedOperationException(name); }

    public T0.F_2 createSpec() { throw new UnsupportedOperationException(name); }
}
