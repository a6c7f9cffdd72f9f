package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The mount table (/proc/mounts): finds the mount record a path lies on.
 */
public final class MountTable {

    static String mountsFile = "/proc/mounts";

    private MountTable() {
    }

    /** The record of the deepest mount point holding path, or null when none is known. */
    public static ItemInfo forPath(String path) {
        ItemInfo best = null;
        for (ItemInfo info : readMounts()) {
            String point = info.path;
            boolean holds = point.equals("/") || path.equals(point) || path.startsWith(point + "/");
            if (holds && (best == null || point.length() > best.path.length())) {
                best = info;
            }
        }
        return best;
    }

    private static List<ItemInfo> readMounts() {
        List<ItemInfo> mounts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(mountsFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length < 4) {
                    continue;
                }
                boolean rw = false;
                for (String option : fields[3].split(",")) {
                    rw |= option.equals("rw");
                }
                mounts.add(new ItemInfo(fields[0], fields[1].replace("\\040", " "), fields[2], rw));
            }
        } catch (IOException e) {
            // No mount table: nothing is known.
        }
        return mounts;
    }
}
