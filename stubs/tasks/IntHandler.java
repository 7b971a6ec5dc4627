// Stand-in for a library int callback (compile-only).
package tasks;

public interface IntHandler {
    void handle(int value);
}
