package unnamed;

/**
 * The header values of a file stored in a RAR archive that the properties show.
 */
public final class RarHeader {

    /** The CRC32 of the file's data. */
    public final long crc;

    RarHeader(long crc) {
        this.crc = crc;
    }
}
