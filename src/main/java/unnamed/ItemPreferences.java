package unnamed;

import android.widget.TextView;

/**
 * Remounts a mount point read-write or read-only through the root shell.
 */
public final class ItemPreferences {

    private ItemPreferences() {
    }

    /** Remounts info's mount point; true (and info.enabled updated) when the shell succeeded. */
    public static boolean apply(ItemInfo info, boolean readWrite) {
        ShellUtils shell = ShellUtils.getInstance();
        if (shell == null || info == null || info == ItemInfo.LOADING) {
            return false;
        }
        String command = "mount -o remount," + (readWrite ? "rw" : "ro") + " " + ShellUtils.quote(info.path);
        if (shell.run(command) != 0) {
            return false;
        }
        info.enabled = readWrite;
        return true;
    }

    /** Shows a text view as a link: in the theme's accent colour. */
    public static void applyLinkStyle(TextView view) {
        view.setTextColor(ThemeManager.colorAccent);
    }
}
