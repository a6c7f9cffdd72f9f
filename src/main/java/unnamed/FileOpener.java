package unnamed;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bin.mt.mtza.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opens files for the panes.
 */
public final class FileOpener {

    private FileOpener() {
    }

    /** A random-access handle on file, opened with a RandomAccessFile mode ("r", "rw"). */
    public static SeekableFile open(File file, String mode) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, mode);
        return new SeekableFile(raf.getChannel(), raf);
    }

    /**
     * A random-access handle on the document uri, opened with the content mode given; with
     * closeWithFile the document's descriptor is closed when the handle is.
     */
    public static SeekableFile open(Uri uri, String accessMode, boolean closeWithFile) throws IOException {
        ParcelFileDescriptor fd = App.context.getContentResolver().openFileDescriptor(uri, accessMode);
        if (fd == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return new SeekableFile(new FileInputStream(fd.getFileDescriptor()).getChannel(), closeWithFile ? fd : null);
    }
}
