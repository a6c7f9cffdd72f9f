package unnamed;

import android.view.View;

import bin.mt.arsc.ArscEditor;

/**
 * The invert button of a check list: flips every flag.
 */
public final class InvertSelectionListener implements View.OnClickListener {

    private final boolean[] checked;
    private final CheckAdapter adapter;

    public InvertSelectionListener(boolean[] checked, CheckAdapter adapter) {
        this.checked = checked;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ArscEditor.toggleAll(checked, adapter);
    }
}
