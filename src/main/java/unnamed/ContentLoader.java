package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The resource-table editor's value dialogs: editing the current value, and adding an item to
 * the current bag.
 */
public final class ContentLoader {

    private final ArscEditor editor;

    public ContentLoader(ArscEditor editor) {
        this.editor = editor;
    }

    /**
     * Edits editor.currentValue as text: a string as its text, any other value as a values file
     * writes it ("@string/name", "#ff000000", "12dp", "true").
     */
    public void editValue() {
        final EntryValue value = editor.currentValue;
        ConfirmDialog dialog = new ConfirmDialog(editor) {
            @Override
            protected void validateAndSubmit() {
                String text = getInputText();
                if (!text.equals(value.getText())) {
                    try {
                        value.setText(text, false);
                    } catch (IllegalArgumentException e) {
                        invalid(e);
                        return;
                    }
                    changed();
                }
                dialog.dismiss();
            }
        };
        if (value.isString()) {
            dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        String title = value.getKey() == -1 ? editor.currentNode.getName() : value.getKeyName();
        dialog.editText.setHint(title);
        dialog.setText(value.getText()).show(true);
    }

    /**
     * Adds an item to the current bag (or, with isNew false, changes the current item): key is
     * its key, text its first value. With flags 4 the key can be changed in the dialog (an
     * attribute ID in hex) and the value is read as a values file writes it; without, the key
     * stays and the value is a string.
     */
    public void addValue(final boolean isNew, final int key, final int flags, String text) {
        final boolean keyEditable = (flags & 4) != 0;
        final InputDialog dialog = new InputDialog(editor) {
            @Override
            protected boolean onConfirm() {
                int newKey = key;
                if (keyEditable) {
                    try {
                        newKey = (int) Long.parseLong(getEditText(0).getText().toString().trim(), 16);
                    } catch (NumberFormatException e) {
                        invalid(e);
                        return false;
                    }
                }
                EntryValue value = isNew ? editor.currentNode.addItem(newKey) : editor.currentValue;
                try {
                    value.setText(getEditText(1).getText().toString(), !keyEditable);
                } catch (IllegalArgumentException e) {
                    if (isNew) {
                        editor.currentNode.removeItem(editor.currentNode.items.size() - 1);
                    }
                    invalid(e);
                    return false;
                }
                changed();
                return true;
            }
        };
        EditText keyField = dialog.getEditText(0);
        keyField.setHint(R.string.attribute_key_hint);
        keyField.setText(String.format("%08x", key));
        keyField.setVisibility(keyEditable ? View.VISIBLE : View.GONE);
        dialog.getEditText(1).setHint(R.string.value);
        dialog.getEditText(1).setText(text);
        dialog.getEditText(2).setVisibility(View.GONE);
        dialog.dialog.show();
    }

    private void invalid(Exception e) {
        Toast.makeText(editor, editor.getString(R.string.invalid_input, e.getMessage()), Toast.LENGTH_SHORT).show();
    }

    private void changed() {
        editor.hasUnsavedChanges = true;
        editor.listAdapter.notifyDataSetChanged();
    }
}
