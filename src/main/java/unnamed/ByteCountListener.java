package unnamed;

/**
 * Told of each block an FtpClient download or upload moves, so a transfer can count its bytes.
 */
public interface ByteCountListener {
    void transferred(int length);
}
