/*
 * Shows a dialog that moves the hex editor's cursor to a typed offset, in hex or decimal. The
 * input and the base are kept in static fields once a jump succeeds, so the next dialog opens with
 * the same text and mode. The positive button gets its own click listener, so a bad entry shows a
 * toast and leaves the dialog open. The checkbox listener converts the typed number between bases
 * as the mode flips.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import bin.mt.hex.HexEditView;
import bin.mt.mtza.R;

public final class GotoDialog {
    /**
     * Text of the last successful jump; null until one succeeds, and then the dialog offers the
     * document size instead.
     */
    private static String lastInput = null;
    private static boolean hexMode = true;

    static final void gotoOffset(
        EditText offsetInput,
        CheckBox hexToggle,
        Context context,
        HexEditView view,
        AlertDialogWrapper dialog) {

        final String input = offsetInput.getText().toString();
        final boolean hex = hexToggle.isChecked();
        final int base = hex ? 16 : 10;
        final int position;

        try {
            position = Integer.parseInt(input, base);
        }
        catch (NumberFormatException e) {
            ToastUtil.make(context, R.string.str0331, 0).show();
            return;
        }

        // Offsets up to and including size are accepted, size being the position just past the
        // last byte; e.g. with size 0x100, "100" in hex mode passes and "101" is rejected.
        if (position < 0 || position > view.document.size) {
            ToastUtil.make(context, R.string.str00b2, 0).show();

            return;
        }

        view.document.setCursor(position);
        view.scrollTo(view.document.cursorOffset);

        // Saved only after the cursor has moved, so a failed entry never replaces the remembered
        // input.
        lastInput = input;
        hexMode = hex;

        // Dismissed here rather than by the button's default handling, which is why the failures
        // above keep the dialog open.
        dialog.dismiss();
    }

    /**
     * Receives the new mode: switching to hex reads the text as decimal and writes it as hex, e.g.
     * "255" becomes "FF"; switching back turns "FF" into "255". Unparsable text is logged and left
     * as it is.
     */
    static final void toggleBase(EditText input, boolean hex) {
        try {
            final int value = Integer.parseInt(input.getText().toString(), hex ? 10 : 16);
            final String text = Integer.toString(value, hex ? 16 : 10).toUpperCase();

            input.setText(text);
            input.setSelection(input.length());
        }
        catch (NumberFormatException numberFormatException) {
            ErrorLog.log(numberFormatException);
        }
    }

    public static void showGotoDialog(final HexEditView view) {
        final Context context = view.getContext();

        View inflated = View.inflate(context, R.layout.layout0063, null);

        final EditText offsetInput = (EditText) inflated.findViewById(R.id.id006f);
        final CheckBox modeCheckBox = (CheckBox) inflated.findViewById(R.id.id003f);

        if (lastInput == null) {
            int position = view.document.size;

            offsetInput.setText(Integer.toString(position, hexMode ? 16 : 10).toUpperCase());
        }
        else {
            offsetInput.setText(lastInput);
        }

        // Caret at the end, so typing edits the prefilled offset from its last digit.
        offsetInput.setSelection(offsetInput.length());
        modeCheckBox.setChecked(hexMode);

        final AlertDialogWrapper dialog = new DialogBuilder2(context)
            .setView(inflated)
            .setPositiveButton(R.string.str01ca, null)
            .setNegativeButton(R.string.str0052, null)
            .show();

        // Runs after a 200 ms delay, once the dialog has been shown, to focus the field and bring
        // up the soft keyboard.
        Runnable imeRunnable = () -> {
            offsetInput.requestFocus();

            Object obj = offsetInput.getContext().getApplicationContext().getSystemService("input_method");
            InputMethodManager manager = (InputMethodManager) obj;

            manager.showSoftInput(offsetInput, 0);
        };

        offsetInput.postDelayed(imeRunnable, 200);

        modeCheckBox.setOnCheckedChangeListener(new BaseToggleListener(offsetInput));

        // Replacing the positive button's listener after show() stops the dialog from closing by
        // itself; gotoOffset dismisses it only on success.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            new GotoClickListener(offsetInput, modeCheckBox, context, view, dialog)
        );
    }
}
