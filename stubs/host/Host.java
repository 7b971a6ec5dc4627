// Stand-in for a Dagger module of the generated component (compile-only).
package host;

public final class Host {
}
