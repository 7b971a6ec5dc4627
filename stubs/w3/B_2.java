// Stand-in for Guava's MoreExecutors.ScheduledListeningDecorator (compile-only).
package w3;

public class B_2 extends y_2 {
    public B_2(java.util.concurrent.ScheduledExecutorService delegate) {
        super(delegate);
    }
}
