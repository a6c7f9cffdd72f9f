package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A dialog built but not shown yet, with the listener its caller puts on the positive button once
 * it is shown (so the button does not close the dialog by itself).
 */
public abstract class DialogWrapper {

    public AlertDialog dialog;
    public View.OnClickListener positiveClickListener;
}
