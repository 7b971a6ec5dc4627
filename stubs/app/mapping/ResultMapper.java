// Stand-in for AndroidX arch Function (compile-only).
package app.mapping;

public interface ResultMapper {
    Object applyVoid(Object input);
}
