package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a path into a single file name (for cache folders and files), different paths giving
 * different names.
 */
final class FileNames {

    private FileNames() {
    }

    static String encode(String path) {
        try {
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
