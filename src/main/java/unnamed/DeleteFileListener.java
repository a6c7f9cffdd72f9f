package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

import java.io.File;

/**
 * The positive button of DeferredDelete's question: deletes the changed local copy of a file
 * opened from the FTP pane.
 */
final class DeleteFileListener implements DialogInterface.OnClickListener {
    private final FtpFileList fileList;
    private final File file;

    DeleteFileListener(FtpFileList fileList, File file) {
        this.fileList = fileList;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!file.delete()) {
            fileList.host.showToast(R.string.str0026);
        }
    }
}
