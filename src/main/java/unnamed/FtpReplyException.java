package unnamed;

/**
 * Thrown when the server refuses a command; carries the refusing reply.
 */
public class FtpReplyException extends Exception {
    public final FtpReply reply;

    public FtpReplyException(FtpReply reply) {
        super(reply.toString());
        this.reply = reply;
    }
}
