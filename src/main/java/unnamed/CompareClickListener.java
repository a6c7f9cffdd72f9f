/*
 * Click listener that hands its two text fields to TextComparator.onCompareClicked each time its
 * view is tapped, keeping no state beyond those two references.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import bin.mt.mtza.TextComparator;

public final class CompareClickListener implements View.OnClickListener
{
    private final EditText leftText;
    private final EditText rightText;

    public CompareClickListener(EditText leftText, EditText rightText)
    {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public final void onClick(View v)
    {
        TextComparator.onCompareClicked(this.leftText, this.rightText);
    }
}
