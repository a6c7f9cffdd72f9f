package unnamed;

/**
 * Thrown when a data transfer was aborted before it completed.
 */
public class FtpTimeoutException extends Exception {
    public FtpTimeoutException(String message) {
        super(message);
    }
}
