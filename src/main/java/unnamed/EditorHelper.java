/*
 * Builds the resource-table editor's rename dialog once and handles its OK. The caller sets
 * styleMode to choose which fields onClick reads: plainField alone, or valueField and hexField. OK
 * writes the name, and for a style the parent ID too, into the editor's current node. It then
 * marks the editor unsaved and refreshes its list.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The resource-table editor's rename dialog for its current node: the name alone, or for a style
 * its name (valueField) and its parent's ID in hex (hexField, in the row nameField).
 */
public final class EditorHelper implements View.OnClickListener {

    public final ArscEditor editor;
    public boolean styleMode;
    public boolean firstShow = true;
    public final TextView titleView;
    public final View nameLabel;
    public final View nameField;
    public final EditText valueField;
    public final EditText plainField;
    public final EditText hexField;
    public final TextView helpLink;
    public final AlertDialogWrapper dialog;

    public EditorHelper(ArscEditor editor) {
        this.editor = editor;
        View view = editor.inflate(R.layout.arsc_rename);
        titleView = view.findViewById(R.id.arsc_rename_title);
        plainField = view.findViewById(R.id.arsc_rename_plain);
        nameLabel = view.findViewById(R.id.arsc_rename_label);
        valueField = view.findViewById(R.id.arsc_rename_name);
        nameField = view.findViewById(R.id.arsc_rename_parent_row);
        hexField = view.findViewById(R.id.arsc_rename_parent);
        helpLink = view.findViewById(R.id.arsc_rename_help);
        // The OK button gets no listener here; onClick is a View.OnClickListener, so the dialog
        // only closes through its own dismiss call once the input is accepted.
        dialog = new DialogBuilder2(editor).setView(view)
                .setPositiveButton(R.string.str01ca, null)
                .setNegativeButton(R.string.str0052, null)
                .create();
    }

    /**
     * OK: renames the node and, for a style, sets its parent; the dialog stays open on bad input.
     */
    @Override
    public void onClick(View v) {
        ResourceNode node = editor.currentNode;
        // A name that is blank after trimming returns at once: nothing changes and the dialog
        // stays open.
        String name = (styleMode ? valueField : plainField).getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        int parent = 0;
        if (styleMode) {
            try {
                // The text is parsed as a long and then cast, so IDs with the top bit set are
                // accepted: "ffffffff" gives 4294967295, which becomes -1. Integer.parseInt would
                // reject that text. An empty or non-hex field throws NumberFormatException and
                // shows the toast instead.
                parent = (int) Long.parseLong(hexField.getText().toString().trim(), 16);
            } catch (NumberFormatException e) {
                Toast.makeText(editor, editor.getString(R.string.invalid_input, hexField.getText()), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // setName only runs when the name differs from the shown one, so pressing OK on an
        // unchanged name leaves the node's name untouched.
        if (!name.equals(node.getDisplayName())) {
            node.setName(name);
        }
        if (styleMode) {
            node.setRawValue(parent);
        }
        // The editor is flagged unsaved even when nothing changed. The adapter's
        // notifyDataSetChanged recounts the rows before redrawing.
        editor.hasUnsavedChanges = true;
        editor.listAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
