// Stand-in for AndroidX lifecycle's Observer (compile-only).
package androidx.lifecycle;

public interface y_2 {
}
