package unnamed;

/**
 * File name helpers.
 */
final class FileNameUtils {
    private FileNameUtils() {
    }

    /** The name without its last extension: "base.odex" gives "base"; a name without a dot is kept. */
    static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
