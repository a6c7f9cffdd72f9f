package unnamed;

/**
 * Thrown when a data transfer (listing, upload or download) fails on its data connection.
 */
public class FtpCommandException extends Exception {
    public FtpCommandException(String message) {
        super(message);
    }
}
