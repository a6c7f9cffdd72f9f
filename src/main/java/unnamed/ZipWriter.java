package unnamed;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.compress.archivers.zip.ExtraFieldUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a ZIP archive to a file or a document URI. An optimized archive has its stored entries'
 * data aligned on 4-byte boundaries, so they can be mapped straight from the file.
 */
public final class ZipWriter implements Closeable {

    static {
        ExtraFieldUtils.register(ZipExtraField.class);
    }

    /** Align stored entries when set. */
    public boolean optimized;
    /** The method of the next entry: ZipEntry.STORED or ZipEntry.DEFLATED. */
    public int method = ZipEntry.DEFLATED;
    private final ZipArchiveOutputStream out;
    private String pendingName;
    private ArchiveZipEntry pendingSource;

    public ZipWriter(File file) throws IOException {
        out = new ZipArchiveOutputStream(file);
    }

    public ZipWriter(Uri uri, Context context) throws IOException {
        OutputStream stream = context.getContentResolver().openOutputStream(uri, "wt");
        if (stream == null) {
            throw new IOException(uri.toString());
        }
        out = new ZipArchiveOutputStream(stream);
    }

    public void setLevel(int level) {
        out.setLevel(level);
    }

    public void setEncoding(String encoding) {
        out.setEncoding(encoding);
    }

    /** Starts an entry of this name; its data follows in writeAll(). */
    public void putNextEntry(String name) {
        putNextEntry(name, null);
    }

    /** Starts an entry of this name that keeps source's time and extra fields (when not null). */
    public void putNextEntry(String name, ArchiveZipEntry source) {
        pendingName = name;
        pendingSource = source;
    }

    /**
     * Writes all of in as the data of the pending entry with the current method. A stored entry
     * needs its size and CRC before its data, so the data is read first.
     */
    public void writeAll(InputStream in) throws IOException {
        byte[] data;
        try {
            data = IoUtil.readAll(in);
        } finally {
            in.close();
        }
        ZipArchiveEntry entry = new ZipArchiveEntry(pendingName);
        entry.setMethod(method);
        if (pendingSource != null) {
            entry.setTime(pendingSource.entry.getTime());
            entry.setExtraFields(pendingSource.entry.getExtraFields());
        }
        if (method == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
            if (optimized) {
                entry.setAlignment(4);
            }
        }
        out.putArchiveEntry(entry);
        out.write(data);
    }

    public void closeEntry() throws IOException {
        out.closeArchiveEntry();
    }

    /** Copies an entry of reader as it is stored, without recompressing it. */
    public void copyEntry(ArchiveZipEntry entry, ZipReader reader) throws IOException {
        ZipArchiveEntry copy = new ZipArchiveEntry(entry.entry);
        if (optimized && copy.getMethod() == ZipEntry.STORED) {
            copy.setAlignment(4);
        }
        try (InputStream in = reader.getRawInputStream(entry)) {
            out.addRawArchiveEntry(copy, in);
        }
    }

    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    /** Adds file under the entry name name (a folder's name ends with "/"). */
    static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        copy(new FileInputStream(file), out);
        out.closeEntry();
    }

    /** Copies in to out and closes in. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
