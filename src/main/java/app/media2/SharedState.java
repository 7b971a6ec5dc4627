/*
 * Process-wide static state shared by all callers: one lock object, one SecureRandom and a mutable
 * pending pair.
 */
package app.media2;

import java.security.SecureRandom;

import kotlin.Pair;

public abstract class SharedState {
    public static final Object lock = new Object();
    public static final SecureRandom random = new SecureRandom();
    public static Pair pending;
}
