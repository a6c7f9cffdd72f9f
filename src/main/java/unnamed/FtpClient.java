package unnamed;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * An FTP session over commons-net. Paths starting with "/" are taken from the root directory set
 * by setRootDir; other paths are relative to the working directory. Every command holds lock, so
 * the lists and threads sharing one client do not interleave their commands.
 */
public final class FtpClient {
    public final Object lock = new Object();
    private final FTPClient ftp = new FTPClient();
    public final FtpChannel channel = new FtpChannel(ftp);
    public boolean connected;
    public boolean authenticated;
    /** Data connections are opened by the client (PASV) rather than by the server (PORT). */
    public boolean usePassive = true;
    /** Cleared when a data command in passive mode gets 502 (PASV not implemented). */
    public boolean passiveSupported = true;
    private String rootDir = "";

    public void setCharset(String charset) {
        synchronized (lock) {
            ftp.setControlEncoding(charset == null || charset.isEmpty() ? "UTF-8" : charset);
        }
    }

    public void connect(String host, int port) throws IOException, FtpReplyException {
        synchronized (lock) {
            if (ftp.isConnected()) {
                disconnect(false);
            }
            ftp.connect(host, port);
            connected = true;
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                FtpReply reply = channel.readReply();
                disconnect(false);
                throw new FtpReplyException(reply);
            }
        }
    }

    public void login(String user, String password) throws IOException, FtpLoginException {
        synchronized (lock) {
            if (!ftp.login(user == null || user.isEmpty() ? "anonymous" : user, password == null ? "" : password)) {
                throw new FtpLoginException(channel.readReply().toString());
            }
            authenticated = true;
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
        }
    }

    /** Sets the server folder that paths starting with "/" are taken from. */
    public void setRootDir(String dir) {
        synchronized (lock) {
            rootDir = dir == null ? "" : dir.replaceAll("/+$", "");
        }
    }

    /** The server's path of path: under the root directory when absolute. */
    public String resolve(String path) {
        return path.startsWith("/") ? rootDir + path : path;
    }

    public boolean isConnected() {
        return connected && ftp.isConnected();
    }

    /** Changes the working directory. Its IOException and refusals are thrown undeclared. */
    public void changeDirectory(String path) {
        synchronized (lock) {
            try {
                check(ftp.changeWorkingDirectory(resolve(path)));
            } catch (Throwable t) {
                throw FtpClient.<RuntimeException>sneakyThrow(t);
            }
        }
    }

    /** Sends NOOP; throws when the connection is gone. */
    public void ping() throws IOException, FtpReplyException {
        synchronized (lock) {
            check(ftp.sendNoOp());
        }
    }

    /** Ends the session, saying QUIT first when sendQuit is set. */
    public void disconnect(boolean sendQuit) {
        synchronized (lock) {
            try {
                if (sendQuit && ftp.isConnected()) {
                    ftp.logout();
                }
            } catch (IOException e) {
                ErrorLog.log(e);
            } finally {
                connected = false;
                authenticated = false;
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    ErrorLog.log(e);
                }
            }
        }
    }

    /** Lists the working directory. */
    public RemoteFile[] list() throws IOException, FtpReplyException {
        synchronized (lock) {
            openData();
            FTPFile[] files = ftp.listFiles();
            checkData(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
            RemoteFile[] result = new RemoteFile[files.length];
            for (int i = 0; i < files.length; i++) {
                RemoteFile rf = new RemoteFile();
                rf.name = files[i].getName();
                rf.type = files[i].isDirectory() ? 1 : files[i].isSymbolicLink() ? 2 : 0;
                rf.size = files[i].getSize();
                rf.date = files[i].getTimestamp() == null ? new java.util.Date(0) : files[i].getTimestamp().getTime();
                rf.link = files[i].getLink();
                result[i] = rf;
            }
            return result;
        }
    }

    public void deleteFile(String path) throws IOException, FtpReplyException {
        synchronized (lock) {
            check(ftp.deleteFile(resolve(path)));
        }
    }

    public void makeDirectory(String path) throws IOException, FtpReplyException {
        synchronized (lock) {
            check(ftp.makeDirectory(resolve(path)));
        }
    }

    public void rename(String from, String to) throws IOException, FtpReplyException {
        synchronized (lock) {
            check(ftp.rename(resolve(from), resolve(to)));
        }
    }

    /** Uploads input to path; listener, if any, hears of each block sent. */
    public void storeFile(String path, InputStream input, ByteCountListener listener)
            throws IOException, FtpCommandException, FtpReplyException, FtpTimeoutException {
        synchronized (lock) {
            openData();
            OutputStream output = ftp.storeFileStream(resolve(path));
            checkData(output != null);
            copy(input, output, listener, output);
        }
    }

    /** Downloads path into output; listener hears of each block received. */
    public void retrieveFile(String path, OutputStream output, ByteCountListener listener)
            throws IOException, FtpCommandException, FtpReplyException, FtpTimeoutException {
        synchronized (lock) {
            openData();
            InputStream input = ftp.retrieveFileStream(resolve(path));
            checkData(input != null);
            copy(input, output, listener, input);
        }
    }

    /** Called after a command's reply was read: a 421 reply means the server closed the session. */
    public void afterReply() {
        if (ftp.getReplyCode() == FTPReply.SERVICE_NOT_AVAILABLE) {
            disconnect(false);
        }
    }

    /** Copies a data connection's stream; remote, its server side, is closed before the final reply. */
    private void copy(InputStream input, OutputStream output, ByteCountListener listener, Closeable remote)
            throws IOException, FtpCommandException, FtpReplyException, FtpTimeoutException {
        try {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
                if (listener != null) {
                    listener.transferred(n);
                }
            }
        } catch (SocketTimeoutException e) {
            throw new FtpTimeoutException(e.getMessage());
        } catch (IOException e) {
            throw new FtpCommandException(e.getMessage());
        } finally {
            IoUtil.closeQuietly(remote);
        }
        check(ftp.completePendingCommand());
    }

    private void openData() {
        if (usePassive && passiveSupported) {
            ftp.enterLocalPassiveMode();
        } else {
            ftp.enterLocalActiveMode();
        }
    }

    private void checkData(boolean ok) throws IOException, FtpReplyException {
        if (!ok && usePassive && ftp.getReplyCode() == FTPReply.COMMAND_NOT_IMPLEMENTED) {
            passiveSupported = false;
        }
        check(ok);
    }

    private void check(boolean ok) throws IOException, FtpReplyException {
        if (!ok) {
            FtpReply reply = channel.readReply();
            afterReply();
            throw new FtpReplyException(reply);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
