// Stand-in for Guava's ListenableFuture under its obfuscated name (compile-only).
package w3;

public interface w_2 extends com.google.common.util.concurrent.ListenableFuture<Object> {
}
