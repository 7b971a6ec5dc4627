// Stand-in for CameraX's VideoProfileProxy (compile-only).
package K;

public class j_2 {
    /** codec. */
    public int c;
    /** bitrate. */
    public int d;
    /** width. */
    public int e;
    /** height. */
    public int f;
    /** profile. */
    public int g;
    /** frameRate. */
    public int h;
}
