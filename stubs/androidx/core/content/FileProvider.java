// Stand-in for AndroidX core's FileProvider: serves files under the paths its manifest meta-data names, read-only, to readers granted the URI.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URI is content://authority/name/relative-path, where name is the path entry's name and the
 * relative path is taken from that entry's root. The system checks the caller's grant before it
 * calls openFile or query.
 */
public class FileProvider extends ContentProvider {
    private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

    private Map<String, File> roots;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        roots = rootsFor(context, info.authority.split(";")[0]);
    }

    /** The content URI of file; IllegalArgumentException when no configured root holds it. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        Map<String, File> roots = rootsFor(context, authority);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // The deepest root that holds the file wins.
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : roots.entrySet()) {
            String rootPath = root.getValue().getPath();
            if (under(path, rootPath) && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = best.getValue().getPath();
        String relative = rootPath.endsWith("/") ? path.substring(rootPath.length()) : path.substring(rootPath.length() + 1);
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                row.put(column, file.getName());
            } else if (OpenableColumns.SIZE.equals(column)) {
                row.put(column, file.length());
            }
        }
        MatrixCursor cursor = new MatrixCursor(row.keySet().toArray(new String[0]), 1);
        cursor.addRow(row.values().toArray());
        return cursor;
    }

    /** From the file extension; application/octet-stream when it says nothing. */
    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    /** Files are shared for reading only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode but "r" is refused here, whereas the library's FileProvider also opens files
        // for writing, in modes such as "w", "wt", "wa", "rw" and "rwt".
        if (!"r".equals(mode)) {
            throw new SecurityException("Only read access is served, not \"" + mode + "\"");
        }
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The library's FileProvider deletes the file and returns 1 if it was removed or 0 if not,
        // where this stub always throws.
        throw new UnsupportedOperationException("No external deletes");
    }

    private File fileFor(Uri uri) {
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        String name = Uri.decode(path.substring(1, split));
        File root = roots.get(name);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, Uri.decode(path.substring(split + 1)));
        String canonical;
        try {
            canonical = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // A path that climbs out of its root ("..", links) is refused.
        if (!under(canonical, root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return new File(canonical);
    }

    private static boolean under(String path, String rootPath) {
        return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/');
    }

    /** Reads the paths resource of authority: name to canonical root directory. */
    private static Map<String, File> rootsFor(Context context, String authority) {
        try {
            return parseRoots(context, authority);
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA + " meta-data", e);
        }
    }

    private static Map<String, File> parseRoots(Context context, String authority)
            throws IOException, org.xmlpull.v1.XmlPullParserException {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        // The provider belongs to this app, so the resource id resolves against its own resources.
        int resource = info.metaData == null ? 0 : info.metaData.getInt(META_DATA);
        XmlResourceParser in = resource != 0 ? context.getResources().getXml(resource)
                : info.loadXmlMetaData(context.getPackageManager(), META_DATA);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA + " meta-data");
        }
        Map<String, File> roots = new HashMap<>();
        for (int type = in.next(); type != XmlResourceParser.END_DOCUMENT; type = in.next()) {
            if (type != XmlResourceParser.START_TAG) {
                continue;
            }
            File base;
            switch (in.getName()) {
                case "files-path":
                    base = context.getFilesDir();
                    break;
                case "cache-path":
                    base = context.getCacheDir();
                    break;
                case "external-files-path":
                    base = context.getExternalFilesDir(null);
                    break;
                case "external-cache-path":
                    base = context.getExternalCacheDir();
                    break;
                // Tags other than these four are skipped, so root-path, external-path and
                // external-media-path entries, which the library's FileProvider maps to
                // directories, give no root here and their files get no URI.
                default:
                    continue;
            }
            String name = in.getAttributeValue(null, "name");
            String path = in.getAttributeValue(null, "path");
            if (base != null && name != null) {
                roots.put(name, new File(base, path == null ? "" : path).getCanonicalFile());
            }
        }
        in.close();
        return roots;
    }
}
