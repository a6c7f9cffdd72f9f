package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A FileTask's work: writes the task's file into the folder shown in the pane's ZIP archive, in
 * place of an entry of the same name. The archive is written anew beside the original (which is
 * why its folder must be writable) and takes the original's place once whole. The handler gets
 * the title and name (3), the entries written (1, at most every 100 ms), then the end (2) or the
 * failure's text (-2).
 */
final class FileTaskWorker extends Thread {
    private final FileTask task;

    FileTaskWorker(FileTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        File archive = new File(task.host.sourcePath);
        File temp = new File(archive.getPath() + ".tmp");
        String name = task.host.parentPath.substring(1) + task.sourceFile.getName();
        boolean keepTemp = false;
        try {
            ZipReader reader = new ZipReader(archive);
            ZipWriter writer = new ZipWriter(temp);
            try {
                task.title = task.host.getString(R.string.str025b);
                task.message = task.sourceFile.getName();
                task.progressValue = 0;
                task.progressMax = reader.size() + 1;
                task.handler.sendEmptyMessage(3);
                ArchiveZipEntry replaced = null;
                for (ArchiveZipEntry entry : Collections.list(reader.entries())) {
                    if (entry.getName().equals(name)) {
                        replaced = entry;
                        // The new content takes the edited file's time; the other extra fields stay.
                        entry.entry.setTime(task.sourceFile.lastModified());
                    }
                }
                writer.putNextEntry(name, replaced);
                writer.writeAll(new FileInputStream(task.sourceFile));
                writer.closeEntry();
                report();
                Enumeration<ArchiveZipEntry> all = reader.entries();
                while (all.hasMoreElements()) {
                    ArchiveZipEntry entry = all.nextElement();
                    if (!entry.getName().equals(name)) {
                        writer.copyEntry(entry, reader);
                    }
                    report();
                }
            } finally {
                writer.close();
                reader.close();
            }
            // The original goes only once the new file is whole; when it is gone and the rename
            // fails, temp is the only copy and stays.
            if (!archive.delete()) {
                throw new IOException(archive.getPath());
            }
            if (!temp.renameTo(archive)) {
                keepTemp = true;
                throw new IOException(temp.getPath());
            }
            task.handler.sendEmptyMessage(2);
        } catch (IOException e) {
            if (!keepTemp) {
                temp.delete();
            }
            ErrorLog.log(e);
            task.handler.sendMessage(task.handler.obtainMessage(-2, e.toString()));
        }
    }

    private void report() {
        task.progressValue++;
        long now = System.currentTimeMillis();
        if (now - task.lastUpdate >= 100L) {
            task.lastUpdate = now;
            task.handler.sendEmptyMessage(1);
        }
    }
}
