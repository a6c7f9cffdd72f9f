package unnamed;

/**
 * The checksums of one file as hex strings (MD5, SHA1, CRC32, in that order), or an empty array
 * and the error text when the file could not be read.
 */
final class FileChecksums {

    final String[] values;
    final String error;

    FileChecksums(String[] values, String error) {
        this.values = values;
        this.error = error;
    }
}
