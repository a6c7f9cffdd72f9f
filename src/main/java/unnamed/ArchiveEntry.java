package unnamed;

import android.widget.ImageView;

/**
 * A row of the ZIP pane: the ".." row, or a file or folder of the current folder with its zip
 * entry (a folder the archive does not store has a made-up entry named with a trailing "/").
 */
public final class ArchiveEntry extends ListEntry {

    public EntryKind kind;
    public String mimeType = "";
    public String dateText;
    /** The path inside the archive. */
    public String fullPath;
    public long modifiedTime;
    public ArchiveZipEntry zipEntry;

    /** Whether this is the ".." row. */
    public boolean isPlaceholder() {
        return kind == EntryKind.PARENT;
    }

    @Override
    public boolean isHeader() {
        return isPlaceholder();
    }

    public boolean isDirectory() {
        return kind == EntryKind.FOLDER || kind == EntryKind.UNKNOWN;
    }

    /** Shows the row's icon. */
    public void loadIcon(ImageView view, BaseFileList<?> list) {
        view.setImageDrawable(isDirectory() || isPlaceholder() ? ThemeManager.iconFolder : ThemeManager.iconFile);
    }
}
