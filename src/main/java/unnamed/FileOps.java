/*
 * Static helpers for files reached through DocumentFile: backing up a file as a sibling with a
 * ".bak" suffix and restoring it, recursive delete, one-pass checksums, and listing children with
 * their metadata. Metadata comes from one content-resolver query per document, so listChildren
 * costs one query per child. restoreBackup undoes moveToBackup by removing the current file and
 * renaming the backup back to the original name.
 */
package unnamed;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import bin.mt.mtza.App;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.zip.CRC32;

final class FileOps
{
    /**
     * A missing file returns true and a directory returns false. An empty file is just deleted and
     * reported as success, with no backup made.
     */
    static boolean moveToBackup(final DocumentFile documentFile) {
        if (!documentFile.exists()) {
            return true;
        }
        if (documentFile.isDirectory()) {
            return false;
        }
        if (documentFile.length() == 0L) {
            documentFile.delete();
            return true;
        }
        // The old backup is looked up by appending ".bak" to the document URI, which addresses the
        // renamed file when document ids end in the file's path. It is deleted first so the rename
        // does not clash.
        final Uri parse = Uri.parse(documentFile.getUri().toString() + ".bak");
        final SafDocumentFile safDocumentFile = new SafDocumentFile(null, App.instance, parse);
        if (safDocumentFile.exists()) {
            safDocumentFile.delete();
        }
        return documentFile.renameTo(documentFile.getName() + ".bak");
    }

    /**
     * One pass feeds MD5, SHA1 and CRC32, returned in that order as hex strings, CRC32 as eight
     * digits (0x0000abcd is "0000abcd"). Any failure yields an empty array plus the error text.
     */
    static FileChecksums computeChecksums(final Uri uri) {
        InputStream openInputStream = null;
        try {
            final CRC32 crc32 = new CRC32();
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            final MessageDigest instance2 = MessageDigest.getInstance("SHA1");
            openInputStream = SafFileAccess.openInputStream(uri);
            final byte[] array = new byte[16384];
            while (true) {
                final int read = openInputStream.read(array);
                if (read == -1) {
                    break;
                }
                crc32.update(array, 0, read);
                instance.update(array, 0, read);
                instance2.update(array, 0, read);
            }
            return new FileChecksums(new String[] { HexUtil.toHex(instance.digest()), HexUtil.toHex(instance2.digest()), String.format("%08x", crc32.getValue()) }, null);
        }
        catch (Throwable t) {
            return new FileChecksums(new String[0], t.toString());
        }
        finally {
            IoUtil.closeQuietly(openInputStream);
        }
    }

    /**
     * Depth-first: children go before their folder, and the first failure stops the walk with
     * false, leaving whatever was already deleted gone.
     */
    static boolean deleteRecursively(final DocumentFile documentFile) {
        if (documentFile.isDirectory()) {
            final DocumentFile[] children = documentFile.listFiles();
            if (children == null) {
                return false;
            }
            for (int length = children.length, i = 0; i < length; ++i) {
                if (!deleteRecursively(children[i])) {
                    return false;
                }
            }
        }
        return documentFile.delete();
    }

    /**
     * With showHidden true all children are returned; with it false, names starting with "." are dropped.
     * Empty or unlistable folders give an empty array.
     */
    static FileMetadata[] listChildren(final DocumentFile documentFile, final boolean showHidden) {
        final DocumentFile[] children = documentFile.listFiles();
        if (children == null || children.length == 0) {
            return new FileMetadata[0];
        }
        if (showHidden) {
            final FileMetadata[] array = new FileMetadata[children.length];
            for (int i = 0; i < children.length; ++i) {
                array[i] = queryMetadata(children[i]);
            }
            return array;
        }
        final ArrayList<FileMetadata> list = new ArrayList<FileMetadata>();
        for (final DocumentFile documentFile2 : children) {
            final FileMetadata metadata = queryMetadata(documentFile2);
            // The hidden filter uses the queried display name, so every child is still queried.
            if (!metadata.name.startsWith(".")) {
                list.add(metadata);
            }
        }
        return list.toArray(new FileMetadata[list.size()]);
    }

    static void restoreBackup(final DocumentFile documentFile) {
        final String name = documentFile.getName();
        final Uri parse = Uri.parse(documentFile.getUri().toString() + ".bak");
        // The backup is renamed back only if the current file is absent or was deleted; a failed
        // delete leaves both untouched.
        if (!documentFile.exists() || documentFile.delete()) {
            final SafDocumentFile safDocumentFile = new SafDocumentFile(null, App.instance, parse);
            if (safDocumentFile.exists()) {
                safDocumentFile.renameTo(name);
            }
        }
    }

    /**
     * One query reads name, MIME type, size and modification time, and a directory is recognised
     * by its document-directory MIME type. Size stays -1 for directories and unknown sizes, and
     * the time stays 0 when unknown.
     */
    @TargetApi(21)
    static FileMetadata queryMetadata(final DocumentFile documentFile) {
        String name;
        long lastModified = 0L;
        long size = -1L;
        boolean isDirectory = false;
        Cursor query = null;
        try {
            final String[] projection = { "_display_name", "mime_type", "_size", "last_modified" };
            query = SafFileAccess.resolver.query(documentFile.getUri(), projection, null, null, null);
            // A null cursor throws here and lands in the catch, like any query error.
            if (!query.moveToFirst()) {
                name = SafDocumentFile.nameFromUri(documentFile.getUri());
            }
            else {
                name = query.isNull(0) ? SafDocumentFile.nameFromUri(documentFile.getUri()) : query.getString(0);
                isDirectory = !query.isNull(1) && "vnd.android.document/directory".equals(query.getString(1));
                if (!isDirectory && !query.isNull(2)) {
                    size = query.getLong(2);
                }
                if (!query.isNull(3)) {
                    lastModified = query.getLong(3);
                }
            }
        }
        catch (Exception ex) {
            // fall back to the name taken from the URI
            name = SafDocumentFile.nameFromUri(documentFile.getUri());
            isDirectory = false;
            lastModified = 0L;
            size = -1L;
        }
        finally {
            if (query != null) {
                try {
                    query.close();
                }
                catch (Throwable t) {}
            }
        }
        return new FileMetadata(name, isDirectory, size, lastModified, documentFile);
    }
}
