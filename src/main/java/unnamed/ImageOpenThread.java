/*
 * Runs on its own thread and walks the browser's entries in order, copying each image entry out of
 * the ZIP into the browser's cache folder. It then posts the list of cached paths through the
 * handler. The position sent as arg1 counts only image entries, not all entries.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extracts the images of a ZIP pane's current folder into its cache, so the viewer can page
 * through them; tells the handler 0 with the paths (arg1 the tapped one) or -1 with the error.
 */
final class ImageOpenThread extends Thread {

    final ArchiveBrowser browser;
    final ArchiveEntry entry;
    final Handler handler;

    ImageOpenThread(ArchiveBrowser browser, ArchiveEntry entry, Handler handler) {
        this.browser = browser;
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            File dir = browser.getCacheFile();
            dir.mkdirs();
            ArrayList<String> paths = new ArrayList<>();
            // Stays 0 when the tapped entry is not among the images. For entries [dir, a.png,
            // notes.txt, b.jpg] with b.jpg tapped, the position is 1.
            int position = 0;
            for (ArchiveEntry row : browser.entries) {
                if (row.isPlaceholder() || row.isDirectory() || !row.mimeType.startsWith("image/")) {
                    continue;
                }
                if (row == entry) {
                    position = paths.size();
                }
                File file = new File(dir, row.name);
                // A cached file is reused only when it exists with the entry's size; otherwise the
                // entry is extracted again over it.
                if (!file.exists() || file.length() != row.size) {
                    try (InputStream in = browser.archive.zipFile.getInputStream(row.zipEntry.entry);
                         OutputStream out = new FileOutputStream(file)) {
                        // The whole entry is read into memory before it is written out.
                        out.write(IoUtil.readAll(in));
                    }
                }
                paths.add(file.getPath());
            }
            handler.sendMessage(handler.obtainMessage(0, position, 0, paths));
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(-1, String.valueOf(e.getMessage())));
        }
    }
}
