// Stand-in for a Dagger module of the generated component (compile-only).
package settings;

public final class Settings {
}
