package app.media2;

import io.ixmelio.ClosedReader;

import java.util.concurrent.ThreadFactory;

// Daemon threads, so none keeps the process alive, named so a dump reads by purpose.
public final class IxmelioThreadFactory implements java.util.concurrent.ThreadFactory {
    /**
     * Selects the thread name; any value other than 0, 1 or 2 gets the prepare-io thread.
     */
    public final int kind;

    public IxmelioThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "ixmelio-share-io");
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "ixmelio-closed-arm");
                thread2.setDaemon(true);
                return thread2;
            case 2:
                // The thread of ClosedReader's declined reads, named as ClosedReader names it.
                Thread thread4 = new Thread(runnable, "ixmelio-closed-read");
                thread4.setDaemon(true);
                return thread4;
            default:
                Thread thread3 = new Thread(runnable, "ixmelio-prepare-io");
                thread3.setDaemon(true);
                return thread3;
        }
    }
}
