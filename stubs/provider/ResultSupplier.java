// Stand-in for Firebase components' Provider (compile-only).
package provider;

public interface ResultSupplier extends app.provide.ValueSource {
}
