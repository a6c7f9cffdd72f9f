package unnamed;

import android.widget.ImageView;

/**
 * A row of the RAR pane: the ".." row, or a file or folder of the current folder with its entry.
 */
public final class ListItem extends ListEntry {

    public EntryKind kind;
    public String mimeType = "";
    /** The date shown under the name. */
    public String detail;
    /** The path inside the archive. */
    public String info;
    public long modifiedTime;
    public RarEntry archiveEntry;

    @Override
    public boolean isHeader() {
        return kind == EntryKind.PARENT;
    }

    public boolean isDirectory() {
        return kind == EntryKind.FOLDER || kind == EntryKind.UNKNOWN;
    }

    public void loadIcon(ImageView view, BaseFileList<?> list) {
        view.setImageDrawable(isDirectory() || isHeader() ? ThemeManager.iconFolder : ThemeManager.iconFile);
    }
}
