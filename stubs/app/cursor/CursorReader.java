// Stand-in for a Firebase datatransport cursor function (compile-only).
package app.cursor;

public class CursorReader {
    public CursorReader(Object store, java.util.Map<?, ?> map, Object builder, int kind) {
    }
}
