package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import bin.mt.mtza.R;

/**
 * The app's alert dialog, made by DialogBuilder2. It is appcompat's AlertDialog in the window
 * layout of layout/dialog_alert, where the frame of the custom view sits in id0035.
 */
public class AlertDialogWrapper extends AlertDialog {

    public AlertDialogWrapper(Context context) {
        super(context, R.style.dialog_alert_theme);
    }
}
