// Stand-in for Media3's DefaultDataSource.Factory (compile-only).
package app.media2;

public class ContextSourceFactory {
    public ContextSourceFactory(android.content.Context context) {
    }
}
