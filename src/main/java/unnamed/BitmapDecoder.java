package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    /**
     * Paths without a document URI are decoded straight from the file, and others through a
     * resolver stream. Open failures yield null, and the stream is always closed.
     */
    public static Bitmap decodeBitmap(final String s, final BitmapFactory.Options options) {
        final Uri uriForPath = SafFileAccess.getUriForPath(s);
        if (uriForPath == null) {
            return BitmapFactory.decodeFile(s, options);
        }
        InputStream stream = null;
        try {
            final InputStream openInputStream = SafFileAccess.openInputStream(uriForPath);
            stream = openInputStream;
            return BitmapFactory.decodeStream(openInputStream, null, options);
        }
        catch (IOException ex) {
            return null;
        }
        finally {
            IoUtil.closeQuietly((Closeable) stream);
        }
    }
}
