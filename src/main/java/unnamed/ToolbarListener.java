package unnamed;

import android.view.View;

import bin.mt.arsc.ArscEditor;

/**
 * The resource-table editor's toolbar navigation button: one level back.
 */
public final class ToolbarListener implements View.OnClickListener {

    private final ArscEditor editor;

    public ToolbarListener(ArscEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.goBack();
    }
}
