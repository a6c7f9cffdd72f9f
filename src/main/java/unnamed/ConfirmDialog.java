package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

/**
 * A dialog with a title and one text field. The setters chain; build() makes the dialog and
 * show(boolean) builds it if needed and shows it. OK calls validateAndSubmit() and leaves the
 * dialog open: the subclass dismisses it when the input is accepted.
 */
public abstract class ConfirmDialog implements View.OnClickListener {

    private final BaseActivity activity;
    private final View view;
    private final TextView titleView;
    public final EditText editText;
    public AlertDialogWrapper dialog;
    /**
     * When set, the neutral button runs it instead of closing the dialog.
     */
    View.OnClickListener linkListener;
    /**
     * With linkListener, the neutral button also closes the dialog.
     */
    boolean autoClose;

    public ConfirmDialog(BaseActivity activity) {
        this.activity = activity;
        view = activity.inflate(R.layout.layout0052);
        titleView = (TextView) view.findViewById(R.id.id0197);
        editText = (EditText) view.findViewById(R.id.id006f);
    }

    protected abstract void validateAndSubmit();

    public final String getInputText() {
        return editText.getText().toString();
    }

    public final ConfirmDialog setTitle(int titleId) {
        titleView.setText(titleId);
        return this;
    }

    /**
     * Sets the input, with the cursor after it.
     */
    public final ConfirmDialog setText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.length());
        return this;
    }

    public final ConfirmDialog setHint(int hintId) {
        editText.setHint(hintId);
        return this;
    }

    public final ConfirmDialog setInputType(int inputType) {
        editText.setInputType(inputType);
        return this;
    }

    public final ConfirmDialog setSelection(int start, int end) {
        editText.setSelection(start, end);
        return this;
    }

    public final ConfirmDialog selectAll() {
        editText.selectAll();
        return this;
    }

    /**
     * Makes the dialog (OK and Cancel under the field) once; later calls keep it. The title row
     * is hidden when no title was set.
     */
    public final ConfirmDialog build() {
        if (dialog == null) {
            if (titleView.length() == 0) {
                titleView.setVisibility(View.GONE);
            }
            dialog = new DialogBuilder2(activity).setView(view)
                    .setPositiveButton(R.string.str01ca, null)
                    .setNegativeButton(R.string.str0052, null)
                    .create();
        }
        return this;
    }

    /**
     * Shows the dialog; with showKeyboard the field takes the focus and the keyboard opens.
     */
    public final void show(boolean showKeyboard) {
        build();
        if (showKeyboard) {
            editText.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
        if (linkListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (linkListener != null && v == dialog.getButton(DialogInterface.BUTTON_NEUTRAL)) {
            linkListener.onClick(v);
            if (autoClose) {
                dialog.dismiss();
            }
            return;
        }
        validateAndSubmit();
    }
}
