// Stand-in for Media3's HandlerWrapper (compile-only).
package media;

public class HandlerHolder {
    public android.os.Handler handler;
}
