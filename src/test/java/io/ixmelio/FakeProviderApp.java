/*
 * Stands in for another installed app whose exported content provider tests use as a file source
 * and as a save target. install registers the package and provider with Robolectric's package
 * manager, and uri builds the addresses that getType, query and openFile read from the last path
 * segment and the size, claim and stall query parameters. A read open gets a fresh temp file of
 * the requested length. A write open lands in DOCUMENTS under the segment name, and call with the
 * delete method removes that same file, so a test can inspect a saved document in between.
 */
package io.ixmelio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Another app on the device that offers files through its content provider (the host's part in
 * the start and the tests). content://org.example.gallery.files/NAME?size=N serves N bytes under
 * NAME, typed by NAME's extension (".dir" is a directory); stall=MS holds the open that long, claim=N
 * reports N as its size.
 */
public final class FakeProviderApp extends ContentProvider {
    public static final String PACKAGE = "org.example.gallery";
    public static final String AUTHORITY = "org.example.gallery.files";
    /** Where the documents written into this app land. */
    public static final File DOCUMENTS = new File(System.getProperty("java.io.tmpdir"), "org.example.gallery");

    /** Installs the app and its provider once per Robolectric environment. */
    public static void install(Context context) {
        // A provider that already resolves means an earlier install ran, so a second package or
        // provider instance is never added.
        if (context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null) {
            return;
        }
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = FakeProviderApp.class.getName();
        provider.exported = true;
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = PACKAGE;
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        // The package and the provider share one ApplicationInfo, so both report the same owning
        // package.
        app.applicationInfo = provider.applicationInfo;
        app.providers = new ProviderInfo[] {provider};
        shadowOf(context.getPackageManager()).installPackage(app);
        // create(provider) attaches this instance under the given ProviderInfo; resolver calls on
        // AUTHORITY reach it only after this line.
        Robolectric.buildContentProvider(FakeProviderApp.class).create(provider);
    }

    public static Uri uri(String name, long size) {
        return Uri.parse("content://" + AUTHORITY + "/" + name + "?size=" + size);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // lastIndexOf gives -1 when there is no dot, so the whole name becomes the extension and
        // falls to the default type; "photo.dir" yields the directory MIME type.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            case "dir": return "vnd.android.document/directory";
            default: return "application/octet-stream";
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
        // claim=N reports a size other than what is served.
        String claim = uri.getQueryParameter("claim");
        // The last path segment is the display name. For ?size=10&claim=99 the row reports 99
        // while openFile still serves 10 bytes.
        cursor.addRow(new Object[] {uri.getLastPathSegment(), claim != null ? Long.parseLong(claim) : size(uri)});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String stall = uri.getQueryParameter("stall");
        if (stall != null) {
            try {
                // The delay runs on the calling thread before anything is opened, so whoever waits
                // on openFile sees it; an interrupt is reported as FileNotFoundException.
                Thread.sleep(Long.parseLong(stall));
            } catch (InterruptedException e) {
                throw new FileNotFoundException("interrupted");
            }
        }
        try {
            // Any mode containing w, such as "w", "rw" or "wt", takes the save branch, and
            // parseMode turns the same string into the open flags.
            if (mode.contains("w")) {
                // A document created through this app's save screen: kept where a test reads it.
                File document = new File(DOCUMENTS, uri.getLastPathSegment());
                // The directory is created first because open fails when the parent directory is
                // missing.
                DOCUMENTS.mkdirs();
                return ParcelFileDescriptor.open(document, ParcelFileDescriptor.parseMode(mode));
            }
            // Every read open writes a new temp file holding size(uri) bytes, so opens share no
            // state; the descriptor is read-only whatever mode was asked.
            File file = File.createTempFile("offered", ".bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[(int) size(uri)]);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // Failures creating or writing the file surface as FileNotFoundException, the only
            // checked exception openFile declares.
            throw new FileNotFoundException(e.toString());
        }
    }

    private static long size(Uri uri) {
        String size = uri.getQueryParameter("size");
        // A missing size parameter means 0 bytes, both for the served file and for the size that
        // query reports.
        return size == null ? 0 : Long.parseLong(size);
    }

    /** The documents API's delete ("android:deleteDocument"): the written document goes. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            // Only the last segment of the "uri" parcelable is used, matching the name under which
            // the write branch of openFile stored the document.
            new File(DOCUMENTS, extras.getParcelable("uri", Uri.class).getLastPathSegment()).delete();
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update are inert: no row is created, and zero rows count as changed.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
