package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads an FTP pane's file into the pane's tempDir, then hands the copy to
 * FileDownloadCallback, which opens it (in the viewer callback stands for, or with the other
 * applications when callback is null). A failed download leaves no partial copy behind.
 */
final class DownloadTask extends BackgroundTask {
    private final FtpFileList list;
    private final FileEntry entry;
    private final OpenCallback callback;
    private final File file;
    private LoadingDialog loading;

    DownloadTask(FtpFileList list, FileEntry entry, OpenCallback callback) {
        this.list = list;
        this.entry = entry;
        this.callback = callback;
        this.file = new File(list.tempDir, entry.name);
    }

    @Override
    protected final void onPreExecute() {
        loading = list.host.newLoadingDialog(R.string.str00da).show();
    }

    @Override
    protected final void doInBackground() throws Exception {
        list.reconnect();
        list.tempDir.mkdirs();
        try (OutputStream output = new FileOutputStream(file)) {
            list.ftpClient.retrieveFile(entry.path(), output, null);
        }
    }

    @Override
    protected final void onPostExecute() {
        new FileDownloadCallback(callback, list, entry).onFile(file);
    }

    @Override
    protected final void onError(Exception e) {
        ErrorLog.log(e);
        file.delete();
        list.host.showError(e);
    }

    @Override
    protected final void onCancel() {
        loading.dismiss();
    }
}
