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

    public abstract r1.A_2 createWorker(Context context);

    public abstract T0.F_2 createSpec();
}
