package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.IOException;

/**
 * Renames a storage-access document; the provider may give it a new URI.
 */
final class DocumentRenamer {

    private DocumentRenamer() {
    }

    static Uri rename(Context context, Uri uri, String name) throws IOException {
        Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, name);
        if (renamed == null) {
            throw new IOException(name);
        }
        return renamed;
    }
}
