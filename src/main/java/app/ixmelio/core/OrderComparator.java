package app.ixmelio.core;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import prefetch.PrefetchTask;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Kind 0 orders Pairs by their first string. Any other kind orders PrefetchTasks.
 */
public final class OrderComparator implements Comparator {
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues((String) ((Pair) first).getFirst(), (String) ((Pair) second).getFirst());
            default:
                PrefetchTask task = (PrefetchTask) first;
                PrefetchTask other = (PrefetchTask) second;
                RecyclerView recyclerView = task.recyclerView;
                // Tasks without a view sort last.
                if ((recyclerView == null) != (other.recyclerView == null)) {
                    return recyclerView == null ? 1 : -1;
                }
                boolean urgent = task.urgent;
                // Urgent tasks come before tasks that are not urgent.
                if (urgent != other.urgent) {
                    return !urgent ? 1 : -1;
                }
                // Higher priority comes first, for example priority 5 before 2.
                int priorityDiff = other.priority - task.priority;
                if (priorityDiff != 0) {
                    return priorityDiff;
                }
                // Among equal priorities, the smaller distance comes first.
                int distanceDiff = task.distance - other.distance;
                return distanceDiff != 0 ? distanceDiff : 0;
        }
    }
}
