/*
 * Opens an archive with Commons Compress, either by file with the app's default encoding or
 * through a content-resolver descriptor with the caller's encoding. Each entry is wrapped and
 * stored in an array once, at construction, in file order. ZipExtraField is registered in the
 * static block, before any ZipFile is built, so matching extra fields parse into that class.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import bin.mt.mtza.App;

import org.apache.commons.compress.archivers.zip.ExtraFieldUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An open ZIP archive of the ZIP pane with its entries in file order; read from the file, or
 * through its storage-access document.
 */
public final class ZipArchive {

    static {
        ExtraFieldUtils.register(ZipExtraField.class);
    }

    public final ZipFile zipFile;
    public final ArchiveZipEntry[] entries;

    public ZipArchive(File file) throws IOException {
        this(ZipFile.builder().setFile(file).setCharset(App.defaultEncoding).get());
    }

    /**
     * This path reads only through the document's URI.
     */
    public ZipArchive(File file, DocumentFile document, String encoding) throws IOException {
        this(open(document, encoding));
    }

    private ZipArchive(ZipFile zipFile) {
        this.zipFile = zipFile;
        List<ArchiveZipEntry> list = new ArrayList<>();
        // Physical order follows the local headers in the file rather than the central directory.
        for (ZipArchiveEntry entry : java.util.Collections.list(zipFile.getEntriesInPhysicalOrder())) {
            list.add(new ArchiveZipEntry(entry));
        }
        entries = list.toArray(new ArchiveZipEntry[0]);
    }

    private static ZipFile open(DocumentFile document, String encoding) throws IOException {
        // A null descriptor from the resolver becomes a FileNotFoundException naming the URI.
        ParcelFileDescriptor fd = App.context.getContentResolver().openFileDescriptor(document.getUri(), "r");
        if (fd == null) {
            throw new FileNotFoundException(document.getUri().toString());
        }
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        // The channel lets ZipFile seek to the central directory; neither the descriptor nor the
        // stream is kept in a field, so zipFile holds the only open handle.
        return ZipFile.builder().setSeekableByteChannel(in.getChannel()).setCharset(encoding).get();
    }
}
