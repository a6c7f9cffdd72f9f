package unnamed;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * A file-system entry of a pane's listing: its folder, type, size, date, MIME type and, when the
 * file system told them (monospace), its permissions, owner, group and link target.
 */
public class FileEntry extends ListEntry {

    public String parentDir;
    public EntryType type;
    public String mimeType;
    public String dateText = "";
    /** The plain info line (the date). */
    public String info = "";
    /** The permission line shown in a monospace font: permissions and date. */
    public String infoText = "";
    /** Whether permissions, owner and group are known. */
    public boolean monospace;
    public String linkTarget;
    public String owner = "";
    public String group = "";
    public int ownerId = -1;
    public int groupId = -1;
    public String permissions = "";
    /** Whether the entry is a readable file that a viewer can open. */
    public boolean openable;
    public long lastModified;

    public FileEntry() {
    }

    public FileEntry(FileEntry other) {
        name = other.name;
        size = other.size;
        parentDir = other.parentDir;
        type = other.type;
        mimeType = other.mimeType;
        dateText = other.dateText;
        info = other.info;
        infoText = other.infoText;
        monospace = other.monospace;
        linkTarget = other.linkTarget;
        owner = other.owner;
        group = other.group;
        ownerId = other.ownerId;
        groupId = other.groupId;
        permissions = other.permissions;
        openable = other.openable;
        lastModified = other.lastModified;
    }

    /** The ".." row. */
    public static FileEntry createParentEntry() {
        FileEntry entry = new FileEntry();
        entry.name = "..";
        entry.type = EntryType.PARENT;
        return entry;
    }

    /** The MIME type the name's extension tells, null when unknown. */
    public static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (extension.equals("dex")) {
            return "application/dex";
        }
        if (extension.equals("oat") || extension.equals("odex")) {
            return "application/oat";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : URLConnection.guessContentTypeFromName(name);
    }

    public String path() {
        return new File(parentDir, name).getPath();
    }

    public Uri uri() {
        return Uri.fromFile(new File(path()));
    }

    @Override
    public boolean isHeader() {
        return type == EntryType.PARENT;
    }

    public boolean isDirectory() {
        return type == EntryType.FOLDER || type == EntryType.FOLDER_LINK;
    }

    public boolean isFile() {
        return type == EntryType.FILE || type == EntryType.FILE_LINK;
    }

    public boolean hasLink() {
        return linkTarget != null;
    }

    public boolean canWrite() {
        return !isHeader() && new File(path()).canWrite();
    }

    public void setOwner(int id, String name) {
        ownerId = id;
        owner = name;
    }

    public void setGroup(int id, String name) {
        groupId = id;
        group = name;
    }

    public void loadIcon(ImageView view, BaseFileList<?> list) {
        view.setImageDrawable(isDirectory() || isHeader() ? ThemeManager.iconFolder : ThemeManager.iconFile);
    }

    /** Same name, type, size and date. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileEntry)) {
            return false;
        }
        FileEntry other = (FileEntry) o;
        return name.equals(other.name) && type == other.type && size == other.size && lastModified == other.lastModified;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
