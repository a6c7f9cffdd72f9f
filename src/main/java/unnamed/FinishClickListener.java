/*
 * Click listener that closes the comparator activity by calling finish on it when its view is
 * tapped.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.TextComparator;

public final class FinishClickListener implements View.OnClickListener {

    private final TextComparator comparator;

    public FinishClickListener(TextComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final void onClick(View v) {
        this.comparator.finish();
    }
}
