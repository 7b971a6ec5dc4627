// Stand-in for the Flutter engine's BinaryMessenger.BinaryReply.
package f4;

public interface f {
    /** Sends one reply envelope (see o4.i_2.Codec); null means no handler answered. */
    void a(Object envelope);
}
