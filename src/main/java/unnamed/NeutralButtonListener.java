/*
 * Puts the held message on the system clipboard as plain text with no label, then confirms with a
 * short toast; the one context serves both the clipboard service and the toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import bin.mt.mtza.R;

/**
 * The copy button of DialogUtils.showMessage: puts the message on the clipboard.
 */
final class NeutralButtonListener implements View.OnClickListener {

    private final CharSequence message;
    private final Context context;

    NeutralButtonListener(CharSequence message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, message));
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }
}
