/*
 * A dialog button listener that closes the given resource-table editor by finishing it, whatever
 * button was pressed; nothing is saved first.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.arsc.ArscEditor;

/**
 * Closes the resource-table editor without saving.
 */
public final class ExitListener implements DialogInterface.OnClickListener {

    private final ArscEditor editor;

    public ExitListener(ArscEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.finish();
    }
}
