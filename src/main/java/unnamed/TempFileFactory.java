package unnamed;

import java.io.File;

/**
 * Names a temporary file in a folder that does not exist yet.
 */
final class TempFileFactory {

    private TempFileFactory() {
    }

    static File create(File dir) {
        File file;
        do {
            file = new File(dir, "." + Long.toHexString(System.nanoTime()) + ".tmp");
        } while (file.exists());
        return file;
    }
}
