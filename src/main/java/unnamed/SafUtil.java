/*
 * Static checks on single storage-access documents. Each one turns any exception from the content
 * resolver into false, so callers get a plain yes or no.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Checks on single documents of the storage-access framework.
 */
public final class SafUtil {

    private SafUtil() {
    }

    /** Whether the provider knows the document at uri. */
    public static boolean exists(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            // The document exists when the query returns a cursor with at least one row; a null
            // cursor counts as missing.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean delete(Context context, Uri uri) {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }
}
