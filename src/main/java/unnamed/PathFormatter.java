package unnamed;

import java.io.File;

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
}
