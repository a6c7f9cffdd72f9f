package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of the key folder that hold signing keys (see KeyManager.isKeyFile).
 */
final class KeyFileFilter implements FileFilter {
    static final KeyFileFilter INSTANCE = new KeyFileFilter();

    private KeyFileFilter() {
    }

    @Override
    public final boolean accept(File file) {
        return KeyManager.isKeyFile(file.getName());
    }
}
