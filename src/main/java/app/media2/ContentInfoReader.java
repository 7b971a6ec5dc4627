package app.media2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

public final class ContentInfoReader {
  public final Context context;

  public ContentInfoReader(Context context) {
    S4.g_2.e(context, "context");
    this.context = context;
  }

  /**
   * Returns the first row's name and size. Either stays null when the provider gives no cursor or
   * no row, and the size also stays null when its column is null.
   */
  public final E4.e_2 queryFileInfo(Uri uri) throws IOException {
    S4.g_2.e(uri, "uri");
    Cursor query = context.getContentResolver().query(
        uri, new String[]{"_display_name", "_size"}, null, null, null);
    if (query == null) {
      return new E4.e_2(null, null);
    }
    String name = null;
    Long size = null;
    try {
      if (query.moveToFirst()) {
        name = query.getString(0);
        // The null check keeps a missing size as null rather than whatever getLong yields for a
        // null column.
        if (!query.isNull(1)) {
          size = Long.valueOf(query.getLong(1));
        }
      }
    } catch (Throwable th) {
      // Rethrow after closing the cursor with the failure attached.
      try {
        throw th;
      } finally {
        g3.a_2.i(query, th);
      }
    }
    query.close();
    return new E4.e_2(name, size);
  }

  /**
   * Returns null both when no provider resolves and when the lookup throws.
   */
  public final String findProviderPackage(String authority) {
    S4.g_2.e(authority, "authority");
    try {
      PackageManager packageManager = context.getPackageManager();
      ProviderInfo resolveContentProvider = packageManager.resolveContentProvider(authority, 0);
      if (resolveContentProvider != null) {
        return resolveContentProvider.packageName;
      }
    } catch (Exception unused) {
    }
    return null;
  }
}
