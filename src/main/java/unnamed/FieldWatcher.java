package unnamed;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;

/**
 * Clears the error of one VerifyDialog field (slot index of its errors) once the field is edited.
 */
final class FieldWatcher extends AbstractTextWatcher {

    private final VerifyDialog dialog;
    private final TextInputLayout layout;
    private final int index;

    FieldWatcher(VerifyDialog dialog, TextInputLayout layout, int index) {
        this.dialog = dialog;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.errors[index]) {
            dialog.errors[index] = false;
            VerifyDialog.clearError(dialog, layout);
        }
    }
}
