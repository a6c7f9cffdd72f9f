/*
 * Parses a file on disk as a dexlib2 OatFile through a buffered stream. The stream is closed
 * quietly whether parsing succeeds or throws, and the returned OatFile is used after that close.
 */
package unnamed;

import org.jf.dexlib2.dexbacked.OatFile;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DexFileReader {
    static OatFile readOatFile(File file) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(FileUtils.openInputStream(file));
            return OatFile.fromInputStream(in);
        } finally {
            IoUtil.closeQuietly((Closeable) in);
        }
    }
}
