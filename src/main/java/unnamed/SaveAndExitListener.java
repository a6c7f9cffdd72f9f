package unnamed;

import android.content.DialogInterface;

import bin.mt.arsc.ArscEditor;

/**
 * Saves the table to the editor's file, then closes the editor.
 */
public final class SaveAndExitListener implements DialogInterface.OnClickListener {

    private final ArscEditor editor;

    public SaveAndExitListener(ArscEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ReloadTask(editor, true, true).execute();
    }
}
