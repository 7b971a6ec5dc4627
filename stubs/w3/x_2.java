// Stand-in for Guava's ListeningExecutorService (compile-only).
package w3;

public interface x_2 extends java.util.concurrent.ExecutorService {
}
