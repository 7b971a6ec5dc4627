// Stand-in for a Hilt-generated component's module holder (compile-only).
package holder;

public final class ModuleHolder {
    public Object module;
}
