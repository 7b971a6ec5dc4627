// Stand-in for Firebase datatransport's PersistedEvent (compile-only).
package Q2;

public class b_2 {
    public long a;
    public Object b;
    public Event c;

    public b_2(long id, Object transportContext, Event event) {
        this.a = id;
        this.b = transportContext;
        this.c = event;
    }

    // Datatransport's EventInternal (compile-only).
    public static class Event {
        public Builder c() {
            return new Builder();
        }
    }

    // EventInternal.Builder (compile-only).
    public static class Builder {
        /**
         * Drops the pair in this stub; datatransport's builder adds it as metadata.
         */
        public Builder b(String name, String value) {
            return this;
        }

        public Event e() {
            return new Event();
        }
    }
}
