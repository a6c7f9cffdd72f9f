package unnamed;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Makes the links in a text view's text open when tapped.
 */
public final class LinkUtils {

    private LinkUtils() {
    }

    public static void makeClickable(TextView view) {
        CharSequence text = view.getText();
        if (!(text instanceof android.text.Spanned)) {
            view.setText(Html.fromHtml(text.toString()));
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
