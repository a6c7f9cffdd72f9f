package unnamed;

import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * The hex check box of the go-to dialog: rewrites the offset in the newly chosen base.
 */
final class BaseToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final EditText input;

    BaseToggleListener(EditText input) {
        this.input = input;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        GotoDialog.toggleBase(input, isChecked);
    }
}
