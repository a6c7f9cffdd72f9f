/*
 * Stands for one document of a granted storage-access tree, addressed by its document URI. It
 * answers its properties by querying one column from the provider on every call, so nothing is
 * cached, and a failed query yields null, 0 or false. Children, creation, renaming and deletion go
 * through DocumentsContract, and each child keeps this object as its parent. The static helpers
 * work on raw URIs: they take a name or parent URI from the document id, and they create a hidden
 * temporary document.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.support.v4.provider.DocumentFileBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A document inside a granted storage-access tree, addressed by its document URI: it reads its
 * columns from the provider and creates, lists, renames and deletes children through
 * DocumentsContract.
 */
@TargetApi(21)
public final class SafDocumentFile extends DocumentFileBase {

    private final Context context;
    private Uri uri;

    public SafDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    /** The last segment of the document id in uri ("primary:a/b.txt" gives "b.txt"). */
    public static String nameFromUri(Uri uri) {
        String id = uri.getLastPathSegment();
        if (id == null) {
            return "";
        }
        // The cut falls after the last '/' or ':': "primary:a/b.txt" cuts at index 9 and gives
        // "b.txt". An id with neither separator gives cut -1, so the whole id is returned.
        int cut = Math.max(id.lastIndexOf('/'), id.lastIndexOf(':'));
        return id.substring(cut + 1);
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        return create(mimeType, displayName);
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        return create(DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    /**
     * Any exception from the provider, or a null URI, gives null instead of a child.
     */
    private DocumentFile create(String mimeType, String displayName) {
        try {
            Uri child = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            return child == null ? null : new SafDocumentFile(this, context, child);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    @Override
    public String getType() {
        String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        // A directory reports its type as null, so only files expose a MIME type.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(type) ? null : type;
    }

    @Override
    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    @Override
    public boolean isFile() {
        String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        // A missing document or a failed query gives a null type, so neither isFile nor
        // isDirectory holds.
        return type != null && !DocumentsContract.Document.MIME_TYPE_DIR.equals(type);
    }

    @Override
    public boolean isVirtual() {
        // Missing flags read as 0, so the document then counts as not virtual.
        return (queryLong(DocumentsContract.Document.COLUMN_FLAGS) & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }

    @Override
    public long lastModified() {
        return queryLong(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
    }

    @Override
    public long length() {
        return queryLong(DocumentsContract.Document.COLUMN_SIZE);
    }

    /**
     * Readability is taken to be the same as existence.
     */
    @Override
    public boolean canRead() {
        return exists();
    }

    @Override
    public boolean canWrite() {
        long flags = queryLong(DocumentsContract.Document.COLUMN_FLAGS);
        // Either a file that supports writing or a directory that allows new children counts as
        // writable.
        return (flags & (DocumentsContract.Document.FLAG_SUPPORTS_WRITE | DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)) != 0;
    }

    @Override
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean exists() {
        return SafUtil.exists(context, uri);
    }

    @Override
    public DocumentFile[] listFiles() {
        List<DocumentFile> result = new ArrayList<>();
        // The children are listed through the tree, under this document's id.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        try (Cursor cursor = context.getContentResolver().query(children, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row's id becomes a document URI in the same tree, with this object as
                // parent.
                result.add(new SafDocumentFile(this, context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0))));
            }
        } catch (Exception e) {
            // On failure it returns the children read so far, which may be none.
            ErrorLog.log(e);
        }
        return result.toArray(new DocumentFile[0]);
    }

    @Override
    public boolean renameTo(String displayName) {
        try {
            Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, displayName);
            if (renamed != null) {
                // The provider may return a new URI for the renamed document, so later queries use
                // that one.
                uri = renamed;
                return true;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return false;
    }

    private String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Null when there is no row, the column is null, or the query throws.
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private long queryLong(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The document URI of the folder holding the document uri. */
    public static String getParentUri(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        // The parent id is the id cut at its last '/': "primary:a/b.txt" gives "primary:a". With
        // no '/', it keeps the id up to and including ':', so "primary:a" gives "primary:".
        int cut = id.lastIndexOf('/');
        String parentId = cut >= 0 ? id.substring(0, cut) : id.substring(0, id.indexOf(':') + 1);
        // A tree URI keeps its tree form; a plain document URI is rebuilt from its authority.
        Uri parent = DocumentsContract.isTreeUri(uri) ? DocumentsContract.buildDocumentUriUsingTree(uri, parentId)
                : DocumentsContract.buildDocumentUri(uri.getAuthority(), parentId);
        return parent.toString();
    }

    /** Creates a new hidden temporary document in the folder parentUri; null when that fails. */
    public static Uri createTempDocument(Context context, Uri parentUri) {
        try {
            // The leading dot hides the name by the usual convention, and the nanoTime in hex
            // makes the name vary from call to call.
            return DocumentsContract.createDocument(context.getContentResolver(), parentUri, "application/octet-stream",
                    "." + Long.toHexString(System.nanoTime()) + ".tmp");
        } catch (Exception e) {
            return null;
        }
    }
}
