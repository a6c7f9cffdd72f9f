/*
 * Sets the trimmed input as the current package's name; empty input returns before the dialog is
 * dismissed.
 */
package unnamed;

import bin.mt.arsc.ArscEditor;

/**
 * Renames the editor's current package.
 */
public final class PackageRenameDialog extends ConfirmDialog {

    private final ArscEditor editor;

    public PackageRenameDialog(ArscEditor activity, ArscEditor editor) {
        super(activity);
        this.editor = editor;
    }

    @Override
    protected void validateAndSubmit() {
        String name = getInputText().trim();
        if (name.length() == 0) {
            return;
        }
        // An unchanged name only closes the dialog; it neither marks unsaved changes nor refreshes
        // the list.
        if (!name.equals(editor.currentPackage.getName())) {
            editor.currentPackage.setName(name);
            editor.hasUnsavedChanges = true;
            editor.listAdapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
