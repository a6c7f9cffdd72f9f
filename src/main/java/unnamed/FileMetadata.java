package unnamed;

import android.support.v4.provider.DocumentFile;

/**
 * A plain listing record of a folder's child: name, kind, size, date and, for an entry read
 * through the storage-access framework, its document.
 */
public final class FileMetadata {

    public final String name;
    public final boolean isDirectory;
    public final long size;
    public final long lastModified;
    public final DocumentFile document;

    public FileMetadata(String name, boolean isDirectory, long size, long lastModified, DocumentFile document) {
        this.name = name;
        this.isDirectory = isDirectory;
        this.size = size;
        this.lastModified = lastModified;
        this.document = document;
    }
}
