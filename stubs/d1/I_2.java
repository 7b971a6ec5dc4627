// Stand-in for Media3's DefaultAudioSink with its pending-release counter (compile-only).
package d1;

import java.util.concurrent.atomic.AtomicInteger;

public class I_2 {
    public static final AtomicInteger c0 = new AtomicInteger();
}
