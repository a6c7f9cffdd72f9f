package unnamed;

import org.apache.commons.net.ftp.FTP;

import java.io.Serializable;

/**
 * The settings of one FTP server: where it is, who logs in, the control charset, passive mode, the
 * server folder the session starts in (its root) and whether the pane opens in selection mode.
 */
public final class FtpConfig implements Serializable {
    public String name;
    public String host;
    public int port = FTP.DEFAULT_PORT;
    public String user;
    public String password;
    public String charset = "UTF-8";
    public boolean passive = true;
    public String rootDir = "";
    public boolean multiSelect;

    /** The settings a pane saved in its state (see FtpFileList.getState). */
    public static FtpConfig read(ListState state) {
        return (FtpConfig) state.extra;
    }

    /** host, and the port when it is not the default one. */
    public String getAddress() {
        return port == FTP.DEFAULT_PORT ? host : host + ":" + port;
    }

    /** Put before the shown path in the title: the server's name, else its address. */
    public String getTitle() {
        return (name == null || name.isEmpty() ? getAddress() : name) + ":";
    }

    /** The root folder on the server, without a trailing "/" ("" for the server's own root). */
    public String getRootPath() {
        return rootDir == null ? "" : rootDir.replaceAll("/+$", "");
    }
}
