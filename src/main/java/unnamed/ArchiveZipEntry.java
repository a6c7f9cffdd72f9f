/*
 * Wraps a Commons Compress ZipArchiveEntry and answers every query by delegating to it. The rest
 * of the app can read entry metadata without holding the library type directly.
 */
package unnamed;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * One entry of a ZIP archive opened by ZipReader or ZipArchive.
 */
public final class ArchiveZipEntry {

    final ZipArchiveEntry entry;

    /**
     * Package-private, so only code in this package builds these wrappers.
     */
    ArchiveZipEntry(ZipArchiveEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public int getMethod() {
        return entry.getMethod();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }

    public long getSize() {
        return entry.getSize();
    }

    public long getCompressedSize() {
        return entry.getCompressedSize();
    }

    public long getCrc() {
        return entry.getCrc();
    }
}
