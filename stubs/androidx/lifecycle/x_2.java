// Stand-in for AndroidX lifecycle's LiveData (compile-only).
package androidx.lifecycle;

public class x_2 {
    public void i(y_2 observer) {
    }
}
