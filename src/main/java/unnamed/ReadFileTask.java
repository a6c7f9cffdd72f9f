/*
 * Loads a file's whole content into memory in the background and hands it to the hex editor. A
 * file URI is read directly when it is readable. Otherwise it goes through SafFileAccess, or, when
 * no URI is found and root is available, through a shell copy into a temporary file that is
 * deleted afterwards. Other schemes go through the content resolver. Pressing back twice within
 * two seconds on the progress dialog marks the task cancelled, which stops the read loop and
 * closes the editor once the task finishes.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;

import bin.mt.hex.HexEditor;
import bin.mt.mtza.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ReadFileTask extends BackgroundTask implements DialogInterface.OnKeyListener {
    /**
     * Passed to the editor together with size, the count of bytes read.
     */
    byte data[];
    private boolean cancelled;
    private long lastBackPress;
    private boolean exitOnBack = true;
    int size;
    final HexEditor editor;
    private Uri uri;

    public ReadFileTask(HexEditor editor) {
        this.editor = editor;
        uri = editor.uri;
    }

    /**
     * Shown after a successful load unless the warning is turned off; the positive button goes to
     * ConfirmClickListener.
     */
    final void showConfirmDialog() {
        new DialogBuilder2(editor)
            .setTitle(R.string.str0335)
            .setMessage(R.string.str0114)
            .setPositiveButton(R.string.str02c2, new ConfirmClickListener(this))
            .setNegativeButton(R.string.str0063, null)
            .show();
    }

    @Override
    protected final void doInBackground() throws IOException {
        InputStream inputStream = null;
        File tempFile = null;

        if ("file".equals(uri.getScheme())) {
            final File source = new File(uri.getPath());

            if (!source.canRead()) {
                // An unreadable path is first tried through a storage-access URI for the same
                // path.
                Uri uri = SafFileAccess.getUriForPath(source.getPath());

                if (uri != null) {
                    inputStream = SafFileAccess.openInputStream(uri);
                }
                else {
                    // With no such URI and no root there is no other route, so the read fails with
                    // the path in the message.
                    if (!ShellUtils.isRootAvailable()) {
                        throw new IOException("Read file failed (Permission denied): " + source.getPath());
                    }

                    AppConfig.ensureTempDirs();
                    tempFile = AppConfig.newTempFile();

                    // On a failed copy the temporary file is removed before the shell's error is
                    // thrown.
                    if (ShellUtils.copy(source, tempFile)) {
                        inputStream = new FileInputStream(tempFile);
                    }
                    else {
                        tempFile.delete();
                        throw new IOException(ShellUtils.lastError());
                    }
                }
            }
            else {
                inputStream = new FileInputStream(source);
            }
        }
        else  {
            inputStream = editor.getContentResolver().openInputStream(uri);
        }

        try {
            GrowableByteArray buffer = new GrowableByteArray();

            byte[] tempBuffer = new byte[1024];
            int tempLen;

            // Reads in 1 KB chunks; read returns -1 at the end of the stream, which ends the loop.
            while ((tempLen = inputStream.read(tempBuffer)) > 0) {
                buffer.write(tempBuffer, 0, tempLen);

                // Checked after each chunk, so a cancel stops the read with data still null;
                // onPostExecute checks cancelled before using it.
                if (cancelled) return;
            }

            data = buffer.bytes;

            size = buffer.size();
        }
        finally {
            // Runs on success, cancel and failure alike, so the stream is closed and any temporary
            // copy deleted.
            IoUtil.closeQuietly(inputStream);

            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        showProgress(editor, R.string.str00da);
        // Reset before work starts, so the flag reflects only presses made during this run.
        cancelled = false;
        dialog.setOnKeyListener(this);
    }

    @Override
    protected final void onError(Exception e) {
        ErrorLog.log(e);

        editor.showError(e, true);
    }

    @Override
    protected final void onPostExecute() {
        // A cancelled read has no complete data, so the editor is closed instead of loaded.
        if (cancelled) {
            editor.finish();

            return;
        }

        editor.load(data, size);

        // The gate is checked after loading, so the data is loaded either way and a message is
        // added when the gate refuses.
        if (!FeatureGate.isAllowed()) {
            editor.showMessage(R.string.str0134, R.string.str0113);
        }
        else if (!HexPrefs.skipWarning()) {
            showConfirmDialog();
        }
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only back key-down events are consumed; exitOnBack turns false after a cancel, so later
        // presses pass through to the dialog.
        if (exitOnBack && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // A first press, or one more than 2000 ms after the previous, only shows a hint and
            // records the time; a second press within that window cancels.
            if (System.currentTimeMillis() - lastBackPress > 2000) {
                editor.showToast(R.string.str022c);

                lastBackPress = System.currentTimeMillis();
            }
            else {
                cancelled = true;
                exitOnBack = false;
            }

            return true;
        }

        return false;
    }

    @Override
    protected final void onCancel() {
        dismissProgress();
    }
}
