package unnamed;

import java.io.File;
import java.nio.file.Files;

/**
 * The link job's worker: makes a symbolic link in the target pane's folder for each selected entry
 * of the source pane, reporting each name (0) and the end (1) to the task's handler. The names of
 * links that could not be made are collected in the task's messages, one a line.
 */
final class LinkWorker extends Thread {
    private final ProgressDialogTask task;

    LinkWorker(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        for (FileEntry entry : task.owner.getSelectedEntries()) {
            task.handler.sendMessage(task.handler.obtainMessage(0, entry.name));
            File link = new File(task.target.parentPath, entry.name);
            try {
                Files.createSymbolicLink(link.toPath(), new File(entry.path()).toPath());
            } catch (Exception e) {
                task.messages.append(entry.name).append('\n');
            }
        }
        task.handler.sendEmptyMessage(1);
    }
}
