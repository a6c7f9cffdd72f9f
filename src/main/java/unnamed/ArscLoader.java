/*
 * Finds the resources in an APK's resources.arsc whose string value equals a given entry's path,
 * and shows their @type/name references in the detail dialog. run() copies resources.arsc out of
 * the source archive into the cache folder and opens it as a ResourceTable2. It then walks
 * packages, types, configuration chunks and entries, and compares each plain string value, looked
 * up in the global string pool, with the path. The temporary copy is deleted even on failure. Any
 * exception is logged and nothing is shown. Matches are handed to Main.handler, which fills the
 * dialog's text field and reveals its extra row.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Run beside the properties of an APK's file entry: reads the archive's resources.arsc and shows,
 * in the dialog's extra row, the resources (@type/name) whose value is the entry's path.
 */
final class ArscLoader implements Runnable {
    /**
     * Value type code for a string; the value's data is then an index into the table's global
     * string pool.
     */
    private static final byte TYPE_STRING = 3;

    private final DetailDialog dialog;
    private final ArchiveZipEntry arsc;
    private final ArchiveEntry entry;

    ArscLoader(DetailDialog dialog, ArchiveZipEntry arsc, ArchiveEntry entry) {
        this.dialog = dialog;
        this.arsc = arsc;
        this.entry = entry;
    }

    @Override
    public void run() {
        // Keeps the order in which matches are found and drops duplicates. For example,
        // @drawable/icon matched in several configuration chunks is listed once.
        final Set<String> names = new LinkedHashSet<>();
        String path = entry.zipEntry.getName();
        try {
            // The entry is copied to a real file first, because ResourceTable2 is opened from a
            // File.
            File file = new File(dialog.owner.cacheDir, "resources.arsc");
            file.getParentFile().mkdirs();
            ZipReader reader = new ZipReader(new File(dialog.owner.sourcePath));
            // The reader is closed in finally, so a failed copy does not leave the archive open.
            try (InputStream in = reader.getInputStream(arsc); OutputStream out = new FileOutputStream(file)) {
                ZipWriter.copy(in, out);
            } finally {
                reader.close();
            }
            ResourceTable2 table = new ResourceTable2(file);
            try {
                StringPoolBase strings = table.getGlobalStrings();
                for (int p = 0; p < table.getPackageCount(); p++) {
                    PackageChunk pkg = table.getPackage(p);
                    for (int t = 0; t < pkg.getTypeCount(); t++) {
                        ResourceTypeBase type = pkg.getType(t);
                        for (int c = 0; c < type.getChunkCount(); c++) {
                            TypeChunkBase chunk = type.getChunk(c);
                            // Entry indexes span the whole type, but a chunk may leave some empty;
                            // hasEntry skips those gaps.
                            for (int i = 0; i < type.getEntryCount(); i++) {
                                if (!chunk.hasEntry(i)) {
                                    continue;
                                }
                                ResourceEntry res = chunk.getEntryAt(i);
                                // Complex entries hold a map of values rather than one value, so
                                // they cannot name a file.
                                if (res.isComplex()) {
                                    continue;
                                }
                                ResourceValue value = res.getFirstValue();
                                // Only the full path counts. For example, a value
                                // "res/drawable/icon.png" under key icon of type drawable adds
                                // @drawable/icon.
                                if (value != null && value.type == TYPE_STRING && path.equals(strings.getString(value.data))) {
                                    names.add("@" + type.getName() + "/" + res.getKeyName());
                                }
                            }
                        }
                    }
                }
            } finally {
                table.close();
                // Runs after a failure as well, so no copy stays in the cache.
                file.delete();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            return;
        }
        // With no match, the dialog's extra row stays hidden.
        if (names.isEmpty()) {
            return;
        }
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                // One reference per line; two matches give "@drawable/a\n@drawable/b".
                StringBuilder text = new StringBuilder();
                for (String name : names) {
                    text.append(text.length() > 0 ? "\n" : "").append(name);
                }
                dialog.fields[9].setText(text);
                dialog.extraRow.setVisibility(View.VISIBLE);
            }
        });
    }
}
