// Stand-in for Hilt's ApplicationContextModule (compile-only).
package support;

public final class ContextHolder {
    public android.content.Context context;
}
