package unnamed;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Reads the editor's file again, dropping unsaved changes; with flush the table is first written
 * to the file, and with exit the editor closes after that write instead of reading again.
 */
public final class ReloadTask extends BackgroundTask {

    private final ArscEditor editor;
    private final boolean flush;
    private final boolean exit;
    private PackageList result;

    public ReloadTask(ArscEditor editor, boolean flush) {
        this(editor, flush, false);
    }

    public ReloadTask(ArscEditor editor, boolean flush, boolean exit) {
        this.editor = editor;
        this.flush = flush;
        this.exit = exit;
    }

    @Override
    protected void onPreExecute() {
        showProgress(editor, flush ? R.string.str025b : R.string.str0177);
    }

    @Override
    protected void doInBackground() throws Exception {
        Uri uri = ArscEditor.getFileUri(editor);
        if (flush) {
            // The whole table is built first, so a failure leaves the file as it was.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            editor.packageList.writeTo(bytes);
            OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                    : editor.getContentResolver().openOutputStream(uri, "wt");
            try {
                bytes.writeTo(out);
                out.flush();
            } finally {
                IoUtil.closeQuietly(out);
            }
        }
        if (!exit) {
            result = StartupTask.load(editor, uri);
        }
    }

    @Override
    protected void onPostExecute() {
        if (exit) {
            editor.finish();
        } else {
            StartupTask.attach(editor, result);
        }
    }

    @Override
    protected void onError(Exception e) {
        StartupTask.showError(editor, e, false);
    }
}
