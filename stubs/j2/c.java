// Stand-in for Media3's BufferInfo of a muxer sample (compile-only).
package j2;

public class c {
    public long a;
    public int b;
}
