// Stand-in for AndroidX core Consumer (compile-only).
package app.locale;

public interface LongMapper {
    void accept(Object value);
}
