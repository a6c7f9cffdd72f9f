/*
 * Passes a click on the go-to dialog's button straight to GotoDialog.gotoOffset. It hands over the
 * input field, hex checkbox, context, hex view and dialog captured when the listener was built,
 * and does nothing else.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import bin.mt.hex.HexEditView;

/**
 * The OK button of the go-to dialog: hands the input to GotoDialog.gotoOffset.
 */
final class GotoClickListener implements View.OnClickListener {
    private final EditText input;
    private final CheckBox hexToggle;
    private final Context context;
    private final HexEditView view;
    private final AlertDialogWrapper dialog;

    /**
     * All five values are stored as given and read only in onClick.
     */
    GotoClickListener(EditText input, CheckBox hexToggle, Context context, HexEditView view, AlertDialogWrapper dialog) {
        this.input = input;
        this.hexToggle = hexToggle;
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GotoDialog.gotoOffset(input, hexToggle, context, view, dialog);
    }
}
