package app.media2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.io.CloseableKt;

public final class ContentInfoReader {
  public final Context context;

  public ContentInfoReader(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
  }

  /**
   * Returns the first row's name and size. Either stays null when the provider gives no cursor or
   * no row, and the size also stays null when its column is null.
   */
  public final Pair<String, Long> queryFileInfo(Uri uri) throws IOException {
    Intrinsics.checkNotNullParameter(uri, "uri");
    Cursor query = context.getContentResolver().query(
        uri, new String[]{"_display_name", "_size"}, null, null, null);
    if (query == null) {
      return new Pair(null, null);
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
        CloseableKt.closeFinally(query, th);
      }
    }
    query.close();
    return new Pair(name, size);
  }

  /**
   * Returns null both when no provider resolves and when the lookup throws.
   */
  public final String findProviderPackage(String authority) {
    Intrinsics.checkNotNullParameter(authority, "authority");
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

  /**
   * The provider's MIME type for uri, or null when it names none. The caller runs this under a
   * time bound; a provider that throws is left to it, and it counts that as no type.
   */
  public final String queryMimeType(Uri uri) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    return context.getContentResolver().getType(uri);
  }
}
