/*
 * Saves the hex editor's document back to its URI in the background through
 * MtVip.hexEditorSaveFile. On success the editor either closes or marks itself saved: the saved
 * version is set to the edit version, the per-byte dirty flags are cleared and every current and
 * cached page is flagged for refresh. Errors are logged and passed to the editor to show.
 */
package unnamed;

import android.net.Uri;

import bin.MtVip;
import bin.mt.hex.HexEditView;
import bin.mt.hex.HexEditor;
import bin.mt.mtza.R;

import java.io.IOException;
import java.util.Arrays;

public final class WriteFileTask extends BackgroundTask {
    private HexEditor editor;
    private boolean closeWhenDone;
    private boolean matchedExtension;

    public WriteFileTask(HexEditor editor, boolean closeWhenDone, String extension) {
        this.editor = editor;
        this.closeWhenDone = closeWhenDone;

        if (extension == null) {
            matchedExtension = false;
        }
        else {
            // Case-insensitive match against the known extensions; a null extension leaves the
            // flag false.
            for (String import_ext : AppConfig.knownExtensions) {
                if (import_ext.equalsIgnoreCase(extension)) {
                    matchedExtension = true;

                    break;
                }
            }
        }
    }

    @Override
    protected final void doInBackground() throws IOException {
        HexEditor editor = this.editor;
        HexEditView view = editor.hexView;
        Uri uri = editor.uri;

        HexDocument settings = view.document;

        MtVip.hexEditorSaveFile(settings.content, uri, settings.size);
    }

    @Override
    protected final void onPreExecute() {
        showProgress(editor, R.string.str025b);
    }

    @Override
    protected final void onError(Exception e) {
        ErrorLog.log(e);
        editor.showError(e, false);
    }

    @Override
    protected final void onPostExecute() {
        editor.showToast(R.string.str02a9);

        if (closeWhenDone) {
            editor.finish();
        }
        else {
            HexEditView view = editor.hexView;
            // Recording the current edit version as the saved one marks the view as having no
            // unsaved edits.
            view.savedVersion = view.editVersion;

            HexDocument settings = view.document;

            // Every dirty flag is cleared now that the content has been written.
            Arrays.fill(settings.dirtyFlags, false);

            // Both the current and the cached pages get all row and cell flags set before
            // invalidate, so each of their rows and cells is marked for refresh.
            for (HexPage dirtyPage : settings.currentPages.pages) {
                Arrays.fill(dirtyPage.rowFlags, true);
                Arrays.fill(dirtyPage.cellFlags, true);
            }

            for (HexPage dirtyPage : settings.cachedPages.pages) {
                Arrays.fill(dirtyPage.rowFlags, true);
                Arrays.fill(dirtyPage.cellFlags, true);
            }

            view.invalidate();

            view.onSaved();
        }
    }

    @Override
    protected final void onCancel() {
        dismissProgress();
    }
}
