package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import bin.mt.mtza.R;

import java.util.List;

/**
 * The FTP batch rename's input: a name pattern ("{P}{S}" keeps each name), a text to find and its
 * replacement. Its positive button opens the RenamePreviewDialog of the entries, which closes
 * this dialog when it goes on.
 */
final class BatchRenameDialog implements View.OnClickListener {
    private final RenameController controller;
    private final DialogHost host;
    private final List<FileEntry> entries;
    private final String directory;
    private EditText patternField;
    private EditText findField;
    private EditText replaceField;
    AlertDialogWrapper dialog;

    BatchRenameDialog(RenameController controller, DialogHost host, List<FileEntry> entries, String directory) {
        this.controller = controller;
        this.host = host;
        this.entries = entries;
        this.directory = directory;
    }

    /** Builds and shows the dialog. */
    final BatchRenameDialog create() {
        LinearLayout layout = new LinearLayout(host.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        patternField = addField(layout, R.string.name_pattern);
        patternField.setText("{P}{S}");
        findField = addField(layout, R.string.find);
        replaceField = addField(layout, R.string.replace_with);
        dialog = host.newDialog().setTitle(R.string.str019a).setView(layout)
                .setPositiveButton(R.string.str01ca, null)
                .setNegativeButton(R.string.str0052, null)
                .show();
        // Set after show, so an empty pattern keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
        return this;
    }

    private EditText addField(LinearLayout layout, int hintId) {
        EditText field = new EditText(host.activity);
        field.setSingleLine(true);
        field.setHint(hintId);
        layout.addView(field);
        return field;
    }

    final String getPattern() {
        return patternField.getText().toString();
    }

    final String getFind() {
        return findField.getText().toString();
    }

    final String getReplace() {
        return replaceField.getText().toString();
    }

    @Override
    public final void onClick(View v) {
        if (getPattern().length() == 0) {
            host.showToast(R.string.name_pattern);
            return;
        }
        new RenamePreviewDialog(controller, host, entries, directory).showPreview();
    }
}
