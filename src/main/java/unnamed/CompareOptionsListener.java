/*
 * Dialog button listener that starts a comparison: whichever button is pressed, it passes its two
 * check boxes, two text fields and activity on to TextComparator.startCompare.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.TextComparator;

public final class CompareOptionsListener implements DialogInterface.OnClickListener
{
    private final CheckBox ignoreCaseBox;
    private final CheckBox ignoreSpaceBox;
    private final EditText leftText;
    private final EditText rightText;
    private final BaseActivity activity;

    public CompareOptionsListener(CheckBox ignoreCase, CheckBox ignoreSpace, EditText leftText, EditText rightText, BaseActivity activity)
    {
        this.ignoreCaseBox = ignoreCase;
        this.ignoreSpaceBox = ignoreSpace;
        this.leftText = leftText;
        this.rightText = rightText;
        this.activity = activity;
    }

    /**
     * The check boxes themselves are passed, not their checked state, so startCompare sees the
     * boxes as they are when the button is pressed; which button it was is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        TextComparator.startCompare(this.ignoreCaseBox, this.ignoreSpaceBox, this.leftText, this.rightText, this.activity);
    }
}
