// Stand-in for recyclerview's GapWorker.Task (compile-only).
package prefetch;

public final class PrefetchTask {
    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public boolean urgent;
    public int priority;
    public int distance;
}
