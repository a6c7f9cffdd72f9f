package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads the selected files of a local pane into the folder of the FTP pane beside it; folders
 * are not uploaded and are listed as failed.
 */
final class UploadAction extends PaneJob {
    final FtpFileList target;

    UploadAction(FolderListing owner, FtpFileList target) {
        super(owner);
        this.target = target;
    }

    @Override
    int titleId() {
        return R.string.str01a5;
    }

    @Override
    void work() {
        try {
            target.reconnect();
            target.ftpClient.changeDirectory(target.parentPath);
        } catch (Exception e) {
            failures.append(e.getMessage());
            return;
        }
        for (FileEntry entry : owner.getSelectedEntries()) {
            if (entry.isDirectory()) {
                failures.append(entry.name).append('\n');
                continue;
            }
            progress(entry.name);
            InputStream input = null;
            try {
                input = new FileInputStream(new File(entry.path()));
                target.ftpClient.storeFile(entry.name, input, null);
            } catch (Exception e) {
                failures.append(entry.name).append(": ").append(e.getMessage()).append('\n');
            } finally {
                IoUtil.closeQuietly(input);
            }
        }
    }

    @Override
    void finish() {
        target.navigateTo(true, null, false);
    }
}
