package app.media2;

import java.util.Objects;

/**
 * Outcome of parsing a wake message: an acknowledgement, an input, or a refusal.
 */
public final class WakeParse {
    public final WakeAck ack;
    public final RegistrationOutcome input;
    public final String refusal;

    /**
     * Any of the three fields may be null. equals, hashCode and toString all accept a null in each
     * field.
     */
    public WakeParse(WakeAck ack, RegistrationOutcome input, String refusal) {
        this.ack = ack;
        this.input = input;
        this.refusal = refusal;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WakeParse)) {
            return false;
        }
        WakeParse other = (WakeParse) o;
        if (!Objects.equals(ack, other.ack)) {
            return false;
        }
        if (!Objects.equals(input, other.input)) {
            return false;
        }
        return Objects.equals(refusal, other.refusal);
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a multiplier of 31, and a null field counts as 0. Two
        // instances that are equal field by field therefore hash the same.
        int result = (ack == null ? 0 : ack.hashCode()) * 31;
        result = (result + (input == null ? 0 : input.hashCode())) * 31;
        return result + (refusal != null ? refusal.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return new StringBuilder("WakeParse(ack=").append(ack).append(", input=").append(input)
                .append(", refusal=").append(refusal).append(")").toString();
    }
}
