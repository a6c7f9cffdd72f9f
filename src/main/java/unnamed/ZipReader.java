/*
 * Wraps a Commons Compress ZipFile opened from a path or a content URI. It offers entries wrapped
 * as ArchiveZipEntry in file order, decoded and raw data streams, and one close that releases the
 * archive and, for a URI, its descriptor. Raw streams let ZipWriter.copyEntry copy an entry's
 * bytes without recompressing them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bin.mt.mtza.App;

import org.apache.commons.compress.archivers.zip.ExtraFieldUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Reads a ZIP archive from a file or a document URI; entry names are decoded in the app's default
 * encoding, and the Unix extra field is read through ZipExtraField.
 */
public final class ZipReader implements Closeable {

    static {
        // Runs once per class load, before either constructor builds a ZipFile, so extra fields of
        // the registered kind parse into ZipExtraField.
        ExtraFieldUtils.register(ZipExtraField.class);
    }

    /**
     * Field initializers run before the constructor bodies, so encoding is already set when either
     * one builds the ZipFile.
     */
    public final String encoding = App.defaultEncoding;
    final ZipFile zipFile;
    private ParcelFileDescriptor descriptor;

    public ZipReader(File file) throws IOException {
        zipFile = ZipFile.builder().setFile(file).setCharset(encoding).get();
    }

    public ZipReader(Uri uri, Context context) throws IOException {
        // The descriptor is kept so close() can release it after the archive.
        descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        if (descriptor == null) {
            // A null descriptor from the resolver becomes an IOException carrying the URI text.
            throw new IOException(uri.toString());
        }
        FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
        zipFile = ZipFile.builder().setSeekableByteChannel(in.getChannel()).setCharset(encoding).get();
    }

    public int size() {
        int count = 0;
        // Each call walks the whole entry list afresh and counts every entry in it.
        for (Enumeration<ZipArchiveEntry> e = zipFile.getEntries(); e.hasMoreElements(); e.nextElement()) {
            count++;
        }
        return count;
    }

    public Enumeration<ArchiveZipEntry> entries() {
        // Each nextElement builds a new wrapper, so two passes give distinct objects for the same
        // entry.
        final Enumeration<ZipArchiveEntry> e = zipFile.getEntriesInPhysicalOrder();
        return new Enumeration<ArchiveZipEntry>() {
            @Override
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            @Override
            public ArchiveZipEntry nextElement() {
                return new ArchiveZipEntry(e.nextElement());
            }
        };
    }

    public InputStream getInputStream(ArchiveZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry.entry);
    }

    /**
     * The stream yields the entry's bytes as stored, still compressed for a deflated entry.
     */
    InputStream getRawInputStream(ArchiveZipEntry entry) throws IOException {
        return zipFile.getRawInputStream(entry.entry);
    }

    /**
     * Same as close().
     */
    public void closeArchive() throws IOException {
        close();
    }

    @Override
    public void close() throws IOException {
        // The archive is closed first, then the descriptor, which is null for an archive opened
        // from a file.
        zipFile.close();
        if (descriptor != null) {
            descriptor.close();
        }
    }
}
