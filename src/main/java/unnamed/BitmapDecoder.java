/*
 * Decodes a bitmap from a path, reading through the storage-access URI when one maps the path and
 * straight from the file system otherwise.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    public static Bitmap decodeBitmap(final String path, final BitmapFactory.Options options) {
        final Uri uriForPath = SafFileAccess.getUriForPath(path);
        if (uriForPath == null) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream stream = null;
        try {
            stream = SafFileAccess.openInputStream(uriForPath);
            return BitmapFactory.decodeStream(stream, null, options);
        }
        catch (IOException ex) {
            // An open failure yields null, the same result BitmapFactory gives for data it cannot
            // decode.
            return null;
        }
        finally {
            IoUtil.closeQuietly(stream);
        }
    }
}
