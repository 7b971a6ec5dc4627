// Stand-in for Media3's DataSourceBitmapLoader (compile-only).
package Y0;

public class j_2 {
    /**
     * All three arguments are ignored, while the library's loader keeps them to fetch and decode
     * bitmaps.
     */
    public j_2(com.google.common.util.concurrent.ListeningExecutorService listeningExecutorService, app.media2.ContextSourceFactory dataSourceFactory,
            android.graphics.BitmapFactory.Options options) {
    }
}
