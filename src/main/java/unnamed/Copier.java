package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another through one reusable buffer, reporting progress to a listener.
 */
public final class Copier {

    private final byte[] buffer = new byte[65536];

    /** Copies until the end or until the listener says stop; returns whether it reached the end. */
    public boolean copy(InputStream in, OutputStream out, TransferListener listener) throws IOException {
        long copied = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            copied += count;
            if (listener != null && !listener.onProgress(copied)) {
                return false;
            }
        }
        return true;
    }
}
