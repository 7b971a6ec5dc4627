// Stand-in for AndroidX emoji2's named thread factory (compile-only).
package N0;

import java.util.concurrent.ThreadFactory;

public class a_2 implements ThreadFactory {
    public a_2(String name, int priority) {
    }

    @Override
    public Thread newThread(Runnable task) {
        return new Thread(task);
    }
}
