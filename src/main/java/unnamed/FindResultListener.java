/*
 * Turns the WebView's wide viewport back on at every find result callback, after FindHandler
 * switched it off for an asynchronous search; the match counts are ignored.
 */
package unnamed;

import android.webkit.WebView;

import bin.mt.mtza.TextComparator;

public final class FindResultListener implements WebView.FindListener {

    private final TextComparator comparator;

    public FindResultListener(TextComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        TextComparator.getWebView(this.comparator).getSettings().setUseWideViewPort(true);
    }
}
