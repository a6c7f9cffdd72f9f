package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The archive pane's "New" dialog: asks for a name and adds a folder (positive button) or an
 * empty file (negative button) to the folder shown in the archive. pasteInto adds the clipboard's
 * paths there.
 */
final class ClipboardActions extends NewNameDialog {
    private final ArchiveBrowser owner;

    ClipboardActions(ArchiveBrowser owner, ClipboardHolder clipboard) {
        super(owner.host);
        this.owner = owner;
    }

    @Override
    boolean exists(String name) {
        return isTaken(owner, owner.parentPath.substring(1) + name);
    }

    @Override
    void create(String name, boolean folder) {
        String entryName = owner.parentPath.substring(1) + name;
        List<String> names = new ArrayList<>();
        List<File> files = new ArrayList<>();
        names.add(folder ? entryName + "/" : entryName);
        files.add(null);
        addEntries(owner, names, files, Collections.singletonList(name));
    }

    /** Whether owner's archive holds an entry, or a folder, of the name entryName. */
    static boolean isTaken(ArchiveBrowser owner, String entryName) {
        for (ArchiveZipEntry entry : owner.archive.entries) {
            if (entry.getName().equals(entryName) || entry.getName().startsWith(entryName + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Adds each clipboard path (a folder with its contents) to owner's folder, then empties the clipboard. */
    static void pasteInto(DialogHost host, ClipboardHolder clipboard, ArchiveBrowser owner) {
        List<String> names = new ArrayList<>();
        List<File> files = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        for (String path : clipboard.items) {
            File file = new File(path);
            collect(file, owner.parentPath.substring(1) + file.getName(), names, files);
            marks.add(file.getName());
        }
        clipboard.items.clear();
        addEntries(owner, names, files, marks);
    }

    static void collect(File file, String name, List<String> names, List<File> files) {
        if (file.isDirectory()) {
            names.add(name + "/");
            files.add(null);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, name + "/" + child.getName(), names, files);
                }
            }
        } else {
            names.add(name);
            files.add(file);
        }
    }

    /**
     * Writes owner's archive anew beside it with the new entries (a null file gives a folder or an
     * empty entry) in place of any of the same name, puts it in place and reopens the pane.
     */
    private static void addEntries(ArchiveBrowser owner, List<String> names, List<File> files, List<String> marks) {
        final File archive = new File(owner.sourcePath);
        ArchiveDeleteTask.runJob(owner, owner, marks, archive, temp -> writeWith(archive, temp, names, files));
    }

    /**
     * Writes archive anew as temp with the new entries (a null file gives a folder or an empty
     * entry) in place of any of the same name.
     */
    static void writeWith(File archive, File temp, List<String> names, List<File> files) throws IOException {
        try (ZipReader reader = new ZipReader(archive); ZipWriter writer = new ZipWriter(temp)) {
            Enumeration<ArchiveZipEntry> all = reader.entries();
            while (all.hasMoreElements()) {
                ArchiveZipEntry entry = all.nextElement();
                if (!names.contains(entry.getName())) {
                    writer.copyEntry(entry, reader);
                }
            }
            for (int i = 0; i < names.size(); i++) {
                File file = files.get(i);
                writer.putNextEntry(names.get(i));
                writer.writeAll(file != null ? new FileInputStream(file) : new ByteArrayInputStream(new byte[0]));
                writer.closeEntry();
            }
        }
    }
}
