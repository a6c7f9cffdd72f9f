package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * The one-off background setup of the temp folder, started by AppConfig.ensureTempDirs: it makes
 * sure the folder exists and holds a .nomedia file, so media scanners skip the temp files.
 */
public final class TempDirInitThread extends Thread {

    @Override
    public void run() {
        File dir = AppConfig.primaryTempDir;
        if (!dir.isDirectory()) {
            FileUtils.createDirectory(dir);
        }
        File noMedia = new File(dir, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            ErrorLog.log(e);
        }
    }
}
