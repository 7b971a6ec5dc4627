// Stand-in for Media3's DefaultDataSource.Factory (compile-only).
package W2;

import android.content.Context;

public class n {
    public n(Context context) {
    }
}
