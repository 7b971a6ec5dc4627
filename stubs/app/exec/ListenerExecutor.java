// Stand-in for Firebase components' default event executor (compile-only).
package app.exec;

public final class ListenerExecutor implements java.util.concurrent.Executor {
    public static final ListenerExecutor INSTANCE = new ListenerExecutor();

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
