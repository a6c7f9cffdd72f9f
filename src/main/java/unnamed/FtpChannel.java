package unnamed;

import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;

/**
 * The control connection of an FtpClient, for commands the client has no method for: a command is
 * sent, then its reply read.
 */
public final class FtpChannel {
    private final FTPClient ftp;

    FtpChannel(FTPClient ftp) {
        this.ftp = ftp;
    }

    /** Sends one command line; the reply is kept for readReply. */
    public void sendCommand(String command) throws IOException {
        ftp.sendCommand(command);
    }

    /** The reply to the last command sent. */
    public FtpReply readReply() {
        return new FtpReply(ftp.getReplyCode(), ftp.getReplyString());
    }
}
