/*
 * Runs a WebView text search for whatever the comparator's search panel currently holds, each time
 * a message arrives; the message's contents are ignored.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import bin.mt.mtza.TextComparator;

public final class FindHandler extends Handler {
    final TextComparator comparator;

    public FindHandler(TextComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final void handleMessage(Message msg) {
        // From API 16 the search is asynchronous, so the wide viewport stays off until
        // FindResultListener turns it back on. Older findAll returns only when done, so it is
        // restored right here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TextComparator.getWebView(this.comparator).getSettings().setUseWideViewPort(false);
            TextComparator.getWebView(this.comparator).findAllAsync(
                    TextComparator.getSearchPanel(this.comparator).queryInput.getText().toString());
        } else {
            TextComparator.getWebView(this.comparator).getSettings().setUseWideViewPort(false);
            TextComparator.getWebView(this.comparator).findAll(TextComparator.getSearchPanel(this.comparator).queryInput.getText().toString());
            TextComparator.getWebView(this.comparator).getSettings().setUseWideViewPort(true);
        }
    }
}
