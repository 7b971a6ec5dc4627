package app.media2;

import java.util.Objects;

/**
 * Outcome of a fired reminder: whether it was posted, whether it was cleared,
 * and a refusal if there was one.
 */
public final class ReminderFired {
    public final boolean posted;
    public final boolean cleared;
    public final String refusal;

    /**
     * The refusal comes first in the parameter list but last among the fields, so positional call
     * sites must follow this order.
     */
    public ReminderFired(String refusal, boolean posted, boolean cleared) {
        this.posted = posted;
        this.cleared = cleared;
        this.refusal = refusal;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReminderFired)) {
            return false;
        }
        ReminderFired other = (ReminderFired) o;
        if (posted != other.posted) {
            return false;
        }
        if (cleared != other.cleared) {
            return false;
        }
        return Objects.equals(refusal, other.refusal);
    }

    @Override
    public final int hashCode() {
        // Both booleans and the refusal are folded in with a multiplier of 31, and a null refusal
        // counts as 0. This matches the fields compared by equals.
        int result = Boolean.hashCode(posted) * 31;
        result = (Boolean.hashCode(cleared) + result) * 31;
        return result + (refusal == null ? 0 : refusal.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder("ReminderFired(posted=").append(posted).append(", cleared=").append(cleared)
                .append(", refusal=").append(refusal).append(")").toString();
    }
}
