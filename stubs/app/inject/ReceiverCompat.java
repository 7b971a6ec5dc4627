// Stand-in for Firebase components' Qualified (a dependency key) (compile-only).
package app.inject;

public final class ReceiverCompat {
    public static ReceiverCompat keyOf(Class<?> anInterface) {
        return new ReceiverCompat();
    }
}
