/*
 * Loads the resource table in the background task's phases. onPreExecute shows progress, and
 * doInBackground reads the Intent's Uri, records it on the editor and parses it into a
 * PackageList. onPostExecute then hands that list to attach, which resets the editor's state and
 * switches to the MAIN view. Failures go to showError with close set, so the editor ends;
 * StringsExportDialog reuses showError without closing.
 */
package unnamed;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Opens the resource table the editor was started on (its Intent's Uri) and shows its first level.
 */
public final class StartupTask extends BackgroundTask {

    private final ArscEditor editor;
    /**
     * Filled by doInBackground for onPostExecute to attach.
     */
    private PackageList result;

    public StartupTask(ArscEditor editor) {
        this.editor = editor;
    }

    @Override
    protected void onPreExecute() {
        showProgress(editor);
    }

    @Override
    protected void doInBackground() throws Exception {
        Uri uri = editor.getIntent().getData();
        if (uri == null) {
            throw new FileNotFoundException("No file given");
        }
        // The Uri is stored before parsing, so it is recorded even when parsing fails.
        ArscEditor.setFileUri(editor, uri);
        result = load(editor, uri);
    }

    @Override
    protected void onPostExecute() {
        attach(editor, result);
    }

    @Override
    protected void onError(Exception e) {
        showError(editor, e, true);
    }

    static PackageList load(ArscEditor editor, Uri uri) throws IOException {
        // A file Uri is opened straight from its path; any other scheme, such as content, goes
        // through the ContentResolver.
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : editor.getContentResolver().openInputStream(uri);
        try {
            return PackageList.parse(in);
        } finally {
            // The stream is closed whether parsing succeeds or throws, so PackageList.parse has to
            // have read everything it needs before it returns.
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * Puts a freshly read table into the editor and shows its first level.
     */
    static void attach(ArscEditor editor, PackageList list) {
        editor.packageList = list;
        editor.stringPool = list.getStringPool();
        // A new table starts clean: the unsaved flag, the filter and both search result lists left
        // from an earlier table are reset.
        editor.hasUnsavedChanges = false;
        editor.filtered = false;
        editor.searchStringResults.clear();
        editor.searchIdResults.clear();
        // The adapter and the list's click listeners are made on the first attach only; later
        // loads reuse them.
        if (editor.listAdapter == null) {
            editor.listAdapter = new EditorListAdapter(editor);
            editor.listView.setAdapter(editor.listAdapter);
            editor.listView.setOnItemClickListener(editor);
            editor.listView.setOnItemLongClickListener(editor);
        }
        editor.setTitle(R.string.str0039);
        ArscEditor.setMode(editor, ViewMode.MAIN);
    }

    /**
     * Shows what went wrong; with close, dismissing the message closes the editor.
     */
    static void showError(final ArscEditor editor, Exception e, final boolean close) {
        ErrorLog.log(e);
        // When the exception has no message, its own string is shown instead.
        DialogBuilder2 builder = new DialogBuilder2(editor).setTitle(R.string.str0335)
                .setMessage(String.valueOf(e.getMessage() != null ? e.getMessage() : e))
                .setPositiveButton(R.string.str01ca, null);
        if (close) {
            builder.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialog) {
                    editor.finish();
                }
            });
        }
        builder.show();
    }
}
