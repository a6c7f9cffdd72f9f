package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Map;

/**
 * Path helpers of the local panes: the normal form of a path and whether a root shell can be had.
 */
public final class PathFormatter {

    private PathFormatter() {
    }

    /** The path with "." and ".." segments resolved and doubled or trailing slashes dropped. */
    public static String format(String path) {
        String[] parts = path.split("/");
        StringBuilder result = new StringBuilder();
        int[] ends = new int[parts.length + 1];
        int depth = 0;
        for (String part : parts) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (depth > 0) {
                    result.setLength(ends[--depth]);
                }
                continue;
            }
            ends[depth++] = result.length();
            result.append('/').append(part);
        }
        return result.length() == 0 ? File.separator : result.toString();
    }

    public static boolean hasRootAccess() {
        return ShellUtils.isRootAvailable();
    }

    /**
     * The owner and group of path (of the link itself unless followLinks), or null when the file
     * system does not tell them. With idsOnly the names are the ids' numbers.
     */
    public static FileStat readStat(String path, boolean followLinks, boolean idsOnly) {
        try {
            LinkOption[] options = followLinks ? new LinkOption[0] : new LinkOption[]{LinkOption.NOFOLLOW_LINKS};
            Map<String, Object> ids = Files.readAttributes(new File(path).toPath(), "unix:uid,gid", options);
            int uid = (Integer) ids.get("uid");
            int gid = (Integer) ids.get("gid");
            if (idsOnly) {
                return new FileStat(uid, String.valueOf(uid), gid, String.valueOf(gid));
            }
            PosixFileAttributes attributes = Files.readAttributes(new File(path).toPath(), PosixFileAttributes.class, options);
            return new FileStat(uid, attributes.owner().getName(), gid, attributes.group().getName());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
