// Stand-in for Firebase datatransport's TransportContext (compile-only).
package J2;

public class i_2 {
    public String a;
    public byte[] b;
    public G2.d_2 c;

    public static Builder a() {
        return new Builder();
    }

    // TransportContext.Builder (compile-only).
    public static class Builder {
        public byte[] p;
        public G2.d_2 q;

        /**
         * Drops the name in this stub; datatransport's builder keeps it.
         */
        public Builder L(String backendName) {
            return this;
        }

        public i_2 x() {
            return new i_2();
        }
    }
}
