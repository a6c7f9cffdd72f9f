package unnamed;

/**
 * One reply of the FTP server: its three-digit code and its text.
 */
public final class FtpReply {
    public final int code;
    public final String text;

    public FtpReply(int code, String text) {
        this.code = code;
        this.text = text;
    }

    /** True for the positive completion and intermediate codes (2xx, 3xx). */
    public boolean isSuccess() {
        return code >= 200 && code < 400;
    }

    @Override
    public String toString() {
        return text == null ? String.valueOf(code) : text.trim();
    }
}
