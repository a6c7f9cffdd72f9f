package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file whole: into a temporary file beside it first, which then takes its place, so a
 * failed write leaves the old file as it was.
 */
final class FileWriteUtil {

    static boolean writeBytes(File file, byte[] data) {
        File temp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            out.close();
            out = null;
            return temp.renameTo(file);
        } catch (IOException e) {
            ErrorLog.log(e);
            temp.delete();
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
