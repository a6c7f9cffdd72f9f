package unnamed;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DexFileReader {
    static DexContainer readDexFile(File file) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(FileUtils.openInputStream(file));
            return DexContainer.read(in);
        } finally {
            IoUtil.closeQuietly((Closeable) in);
        }
    }
}
