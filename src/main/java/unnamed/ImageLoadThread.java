package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extracts the images of a RAR pane's current folder into its cache, so the viewer can page
 * through them; tells the handler 0 with the paths (arg1 the tapped one) or -1 with the error.
 */
final class ImageLoadThread extends Thread {

    final ArchiveFolderPage page;
    final ListItem entry;
    final Handler handler;

    ImageLoadThread(ArchiveFolderPage page, ListItem entry, Handler handler) {
        this.page = page;
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            File dir = page.getCacheFile();
            dir.mkdirs();
            ArrayList<String> paths = new ArrayList<>();
            int position = 0;
            for (ListItem row : page.entries) {
                if (row.isHeader() || row.isDirectory() || !row.mimeType.startsWith("image/")) {
                    continue;
                }
                if (row == entry) {
                    position = paths.size();
                }
                File file = new File(dir, row.name);
                if (!file.exists() || file.length() != row.size) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        page.archiveReader.extract(row.archiveEntry, out);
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
