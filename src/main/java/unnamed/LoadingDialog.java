package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bin.mt.mtza.R;

/**
 * An indeterminate progress dialog: a spinner and a message. It stays until its owner dismisses
 * it; dismiss() may be called from any thread.
 */
public final class LoadingDialog {

    private final AlertDialogWrapper dialog;
    private final TextView messageView;

    public LoadingDialog(Context context, int messageId) {
        dialog = new AlertDialogWrapper(context);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_loading, null);
        messageView = (TextView) view.findViewById(R.id.id00da);
        messageView.setText(messageId);
        dialog.setView(view);
    }

    public LoadingDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }
}
