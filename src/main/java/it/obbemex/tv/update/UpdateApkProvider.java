/*
 * Exposes one downloaded update package, stored as updates/pending.apk under the app's files
 * directory, to other apps through a read-only content URI. openFile, query and getType each call
 * checkUri first, so only one exact URI is served. openFile returns the file, query reports its
 * display name and size, and getType returns the package-archive MIME type. Insert, delete and
 * update always throw.
 */
package it.obbemex.tv.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

public final class UpdateApkProvider extends ContentProvider {

    public static File pendingFile(Context context) {
        // openFile and query both use this path. File.length returns 0 when the file does not
        // exist, so query can report a size of 0.
        return new File(context.getFilesDir(), "updates/pending.apk");
    }

    @Override public final boolean onCreate() {
        return true;
    }

    @Override public final ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        checkUri(uri);
        // Only the exact mode "r" is accepted, so "rw" or "w" is refused before the file is
        // opened.
        if (!"r".equals(mode)) throw new FileNotFoundException("Sola lettura");
        return ParcelFileDescriptor.open(pendingFile(getContext()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String order) {
        checkUri(uri);
        // A null projection means all columns, which here are just the two openable ones.
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Any column other than name and size gets null. For example, a projection of size and
            // _id yields a row holding the file length and null.
            row[i] = OpenableColumns.DISPLAY_NAME.equals(projection[i])
                    ? "ObbeMex.apk"
                    : OpenableColumns.SIZE.equals(projection[i])
                    ? Long.valueOf(pendingFile(getContext()).length()) : null;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override public final String getType(Uri uri) {
        checkUri(uri);
        return "application/vnd.android.package-archive";
    }

    @Override public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override public final int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override public final int update(Uri uri, ContentValues values,
            String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    // Accetta solo l'URI esatto del pacchetto in attesa, senza query.
    public final void checkUri(Uri uri) {
        if (!"/pending.apk".equals(uri.getPath())
                || !getContext().getPackageName().concat(".updates")
                .equals(uri.getAuthority()) || uri.getQuery() != null) {
            throw new IllegalArgumentException("File non disponibile");
        }
    }
}
