// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter.Completer (compile-only).
package o0;

public class i_2 {
    public boolean a(Object value) {
        return false;
    }

    public boolean b() {
        return false;
    }

    public boolean c(Throwable error) {
        return false;
    }
}
