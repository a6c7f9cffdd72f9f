package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import bin.mt.mtza.App;

import java.io.File;
import java.util.ArrayList;

/**
 * The removable storage volumes (not the primary one), which are written through the
 * storage-access framework, and the volume a path lies on.
 */
public final class StorageUtil {

    public static final ArrayList<StorageEntry> volumes = readVolumes(App.context);

    private StorageUtil() {
    }

    @TargetApi(30)
    private static ArrayList<StorageEntry> readVolumes(Context context) {
        ArrayList<StorageEntry> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 30) {
            return result;
        }
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : manager.getStorageVolumes()) {
            File root = volume.getDirectory();
            if (!volume.isPrimary() && volume.getUuid() != null && root != null) {
                result.add(new StorageEntry(root, volume.getUuid(), volume.getDescription(context)));
            }
        }
        return result;
    }

    /** The volume holding path, or null when it lies on none of them. */
    public static StorageEntry findStorage(String path) {
        for (StorageEntry entry : volumes) {
            String root = entry.root.getPath();
            if (path.equals(root) || path.startsWith(root + "/")) {
                return entry;
            }
        }
        return null;
    }

    /** The root folder of the volume holding path, or null. */
    public static File findRoot(String path) {
        StorageEntry entry = findStorage(path);
        return entry == null ? null : entry.root;
    }

    /**
     * Deletes the plain files left in the shared temp folders (AppConfig.tempDir and
     * primaryTempDir) for more than 15 minutes, as ensureTempDirs does for the cache folder; the
     * folders of open panes and the .nomedia marker stay.
     */
    public static void cleanupTempDirs() {
        long now = System.currentTimeMillis();
        for (File dir : new File[]{AppConfig.tempDir, AppConfig.primaryTempDir}) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && !file.getName().equals(".nomedia")
                        && Math.abs(now - file.lastModified()) > 15 * 60 * 1000) {
                    file.delete();
                }
            }
        }
    }
}
