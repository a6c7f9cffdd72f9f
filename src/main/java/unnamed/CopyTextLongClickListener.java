/*
 * On a long click, passes the clicked view's text and a string resource to the activity's
 * copyText; the view must be a TextView for the cast to succeed.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class CopyTextLongClickListener implements View.OnLongClickListener {

    private final BaseActivity activity;

    CopyTextLongClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        activity.copyText(((TextView) view).getText().toString(), R.string.str02b6);
        // Returning true consumes the long click.
        return true;
    }

}
