package unnamed;

/**
 * Thrown when the server refuses the user name or password.
 */
public class FtpLoginException extends Exception {
    public FtpLoginException(String message) {
        super(message);
    }
}
