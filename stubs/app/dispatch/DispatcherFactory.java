// Stand-in for Media3's Clock as a HandlerWrapper factory (compile-only).
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

public interface DispatcherFactory {
    Dispatcher create(Looper looper, Handler.Callback callback);
}
