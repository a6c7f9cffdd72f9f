package unnamed;

import android.content.DialogInterface;
import android.widget.RadioButton;

/**
 * Gives the answer of the dictionary conflict question (the index of the checked choice) to the
 * waiting merge.
 */
final class ChoiceListener implements DialogInterface.OnClickListener {

    private final FileListDialog owner;
    private final RadioButton[] buttons;

    ChoiceListener(FileListDialog owner, RadioButton[] buttons) {
        this.owner = owner;
        this.buttons = buttons;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isChecked()) {
                owner.choice = i;
            }
        }
        owner.busy = false;
    }
}
