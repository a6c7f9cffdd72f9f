package bin;

import android.net.Uri;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.AccountApi;
import unnamed.IoUtil;

/**
 * The operations kept for VIP accounts. Each runs only when AccountApi reports a VIP account and
 * otherwise refuses with the VIP-only message.
 */
public final class MtVip {

    private MtVip() {
    }

    /** Writes the first size bytes of content to uri, replacing what it held. */
    public static void hexEditorSaveFile(byte[] content, Uri uri, int size) throws IOException {
        if (!AccountApi.isVip()) {
            throw new IOException(App.instance.getString(R.string.str00c2));
        }
        OutputStream out = App.instance.getContentResolver().openOutputStream(uri, "wt");
        if (out == null) {
            throw new IOException("Cannot write " + uri);
        }
        try {
            out.write(content, 0, size);
            out.flush();
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
