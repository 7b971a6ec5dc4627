// Stand-in for a CameraX result delivery holding its callback (compile-only).
package pipeline;

import java.util.List;

public class ResultDelivery {
    public Callback callback;

    // The callback that gets the results or the error (compile-only).
    public static class Callback {
        public void onError(Throwable error) {
        }

        public void onResult(List results) {
        }
    }
}
