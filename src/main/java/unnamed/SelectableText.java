package unnamed;

import android.widget.TextView;

/**
 * Makes a dialog's text field selectable, so its text can be copied.
 */
public final class SelectableText {

    private SelectableText() {
    }

    public static void apply(TextView view) {
        view.setTextIsSelectable(true);
    }
}
