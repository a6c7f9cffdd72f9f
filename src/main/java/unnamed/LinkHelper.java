package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bin.mt.mtza.R;

/**
 * Makes the contact details in a notice tappable: a tap copies the detail to the clipboard.
 */
final class LinkHelper {

    private LinkHelper() {
    }

    /** Links every occurrence of text in the notice. */
    static void addLink(String text, SpannableString notice, Activity activity) {
        if (text.isEmpty()) {
            return;
        }
        for (int i = notice.toString().indexOf(text); i >= 0; i = notice.toString().indexOf(text, i + text.length())) {
            notice.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
                    Toast.makeText(activity, R.string.str02b6, Toast.LENGTH_SHORT).show();
                }
            }, i, i + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Lets the view's links take taps. */
    static void enableLinks(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Shows a message dialog whose message has links. */
    static void show(AlertDialogWrapper dialog) {
        dialog.show();
        enableLinks(dialog.findViewById(android.R.id.message));
    }
}
