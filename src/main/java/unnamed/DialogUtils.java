/*
 * Shows a message dialog with selectable text, optionally as a window above other apps, and
 * removes the top padding of its content frame.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bin.mt.mtza.R;

public final class DialogUtils {

    public static void showMessage(Context context, CharSequence message, boolean overlay) {
        AlertDialogWrapper dialog = new DialogBuilder2(context).setMessage(message).setNeutralButton(R.string.str0180, null).setPositiveButton(R.string.str0063, null).create();
        if (overlay) {
            // 2003 is WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, which lets the dialog appear
            // outside an activity; from API 26 only 2038 (TYPE_APPLICATION_OVERLAY) is allowed.
            // The type must be set before show().
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? 2038 : 2003);
        }
        dialog.show();
        dialog.getButton(-3).setOnClickListener(new NeutralButtonListener(message, context));
        clearTopPadding(dialog);
        ((TextView) dialog.findViewById(android.R.id.message)).setTextIsSelectable(true);
    }

    public static void clearTopPadding(AlertDialogWrapper dialog) {
        // Expects the view with id0035 to be a ViewGroup whose first child carries the padding.
        // Only the top padding is set to 0; the other sides keep their values.
        View frame = ((ViewGroup) dialog.findViewById(R.id.id0035)).getChildAt(0);
        frame.setPadding(frame.getPaddingLeft(), 0, frame.getPaddingRight(), frame.getPaddingBottom());
    }
}
