package app.ixmelio.core;

import atomic.AtomicCounter;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ThreadFactory;

/**
 * Wraps another ThreadFactory and renames each thread it makes to the prefix followed by a counter
 * shared through the given AtomicCounter.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory factory;
    public final String namePrefix;
    public final AtomicCounter counter;

    public NamedThreadFactory(ThreadFactory factory, String namePrefix, AtomicCounter counter) {
        this.factory = factory;
        this.namePrefix = namePrefix;
        this.counter = counter;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread newThread = this.factory.newThread(r);
        Intrinsics.checkNotNullExpressionValue(newThread, "newThread(...)");
        StringBuilder sb = new StringBuilder();
        sb.append(this.namePrefix);
        AtomicCounter counter = this.counter;
        // The counter is incremented before its value is read, so every thread from this factory
        // gets a different number.
        CharSequence number = String.valueOf(AtomicCounter.UPDATER.incrementAndGet(counter));
        Intrinsics.checkNotNullParameter(number, "<this>");
        int length = number.length();
        // Left-pads the counter with zeros to at least two digits.
        if (length < 2) {
            // For example, 7 becomes "07".
            StringBuilder padded = new StringBuilder(2);
            int zeros = 2 - number.length();
            if (1 <= zeros) {
                int count = 1;
                while (true) {
                    padded.append('0');
                    if (count != zeros) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
            padded.append(number);
            number = padded;
        } else {
            // Numbers with two or more digits are kept as they are, so 12 stays "12" and 123 stays
            // "123".
            number = number.subSequence(0, length);
        }
        sb.append(number.toString());
        // Only the name is changed, so the wrapped factory's other settings on the thread are
        // kept.
        newThread.setName(sb.toString());
        return newThread;
    }
}
