// Stand-in for Firebase datatransport's SQLiteEventStore (compile-only).
package Q2;

import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public Config q;

    /**
     * Always "()" in this stub; the real store lists the ids inside the parentheses.
     */
    public static String n(Iterable ids) {
        return "()";
    }

    public SQLiteDatabase a() {
        return null;
    }

    public void f(long count, M2.c reason, String name) {
    }

    public List e(SQLiteDatabase database, J2.i_2 transportContext, int limit) {
        return new ArrayList();
    }

    // The store's EventStoreConfig (compile-only).
    public static class Config {
        public int b;
    }
}
