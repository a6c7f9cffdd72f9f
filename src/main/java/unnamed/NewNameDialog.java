package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.mt.mtza.R;

/**
 * A pane's "New" dialog: asks for a name and has the pane make a folder (positive button) or an
 * empty file (negative button) of it. An empty name does nothing; one with '/' or '\\', or one
 * taken, is refused.
 */
abstract class NewNameDialog implements DialogInterface.OnClickListener {
    private final DialogHost host;
    private final EditText nameInput;

    NewNameDialog(DialogHost host) {
        this.host = host;
        View view = host.inflate(R.layout.layout0052);
        ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str007d);
        nameInput = (EditText) view.findViewById(R.id.id006f);
        host.newDialog().setView(view)
                .setPositiveButton(R.string.str00f6, this)
                .setNegativeButton(R.string.str00c7, this)
                .setNeutralButton(R.string.str0052, null).show();
    }

    /** Whether the pane's folder holds name already. */
    abstract boolean exists(String name);

    /** Makes the folder (or the empty file) name in the pane's folder. */
    abstract void create(String name, boolean folder);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        if (name.length() == 0) {
            return;
        }
        if (name.contains("\\") || name.contains("/")) {
            host.showToast(R.string.str00d8);
            return;
        }
        if (exists(name)) {
            host.showToast(R.string.str00d0);
            return;
        }
        create(name, which == DialogInterface.BUTTON_POSITIVE);
    }
}
