package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

/**
 * A dialog with three text fields, read by index. OK calls onConfirm(), and the dialog closes
 * only when it returns true.
 */
public abstract class InputDialog {

    public final AlertDialogWrapper dialog;
    private final EditText[] fields = new EditText[3];

    public InputDialog(BaseActivity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(activity);
            fields[i].setSingleLine(true);
            layout.addView(fields[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog = new DialogBuilder2(activity).setView(layout)
                .setPositiveButton(R.string.str01ca, null)
                .setNegativeButton(R.string.str0052, null)
                .create();
        // The OK button exists only once the dialog is shown; its own listener replaces the one
        // that would close the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onConfirm()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks the fields and acts on them; true closes the dialog.
     */
    protected abstract boolean onConfirm();

    public final EditText getEditText(int index) {
        return fields[index];
    }
}
