package unnamed;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Remounts a mount point read-write or read-only through the root shell; keeps the panes' sort
 * records.
 */
public final class ItemPreferences {

    /** The panes' sort records by index (a pane's sortIndex); record 0 is the default order. */
    public static final ArrayList<SortRecord> items = new ArrayList<>(Collections.singletonList(new SortRecord("")));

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

    /** The index of the sort record kept under sortKey, added when there is none. */
    public static int indexOf(String sortKey) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).sortKey.equals(sortKey)) {
                return i;
            }
        }
        items.add(new SortRecord(sortKey));
        return items.size() - 1;
    }

    /** Shows a text view as a link: in the theme's accent colour. */
    public static void applyLinkStyle(TextView view) {
        view.setTextColor(ThemeManager.colorAccent);
    }
}
