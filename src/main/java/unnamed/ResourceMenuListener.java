/*
 * Answers the context menu of a single resource node in the editor. The menu can copy the node's
 * full name, or ask for confirmation before a DeleteNodeListener removes the entry at the stored
 * position. It can also open the shared EditorHelper dialog, which it lays out either as a style
 * item or as a plain value.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

public final class ResourceMenuListener
        implements DialogListener {

    private final ArscEditor editor;
    private final int position;

    public ResourceMenuListener(ArscEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.str0182:
                editor.copyText(editor.currentNode.getFullName(),
                        R.string.str012b);
                break;
            case R.string.str0184:
                new DialogBuilder2(editor).setTitle(R.string.str0184)
                        .setMessage(editor.getString(R.string.str023e, editor.currentNode.getDisplayName()))
                        .setPositiveButton(R.string.str01ca, new DeleteNodeListener(editor, position))
                        .setNegativeButton(R.string.str0052, null)
                        .show();
                break;
            case R.string.str0195:
                EditorHelper helper = editor.editorHelper;
                ResourceNode node = helper.editor.currentNode;
                // Style layout only for a complex node whose current type is named exactly
                // "style"; every other node gets the single plain field.
                helper.styleMode = node.complex && helper.editor.currentType.getName().equals("style");
                if (helper.styleMode) {
                    helper.titleView.setText(R.string.str0195);
                    helper.nameLabel.setVisibility(View.VISIBLE);
                    helper.nameField.setVisibility(View.VISIBLE);
                    helper.valueField.setVisibility(View.VISIBLE);
                    helper.plainField.setVisibility(View.GONE);
                    helper.valueField.setText(node.getDisplayName());
                    // The raw value is shown as eight uppercase hex digits, so 0x7f010002 becomes
                    // "7F010002" and 255 becomes "000000FF".
                    helper.hexField.setText(String.format("%08X", node.getRawValue()));
                } else {
                    helper.titleView.setText(R.string.str003d);
                    helper.nameLabel.setVisibility(View.GONE);
                    helper.nameField.setVisibility(View.GONE);
                    helper.valueField.setVisibility(View.GONE);
                    helper.plainField.setVisibility(View.VISIBLE);
                    helper.plainField.setText(node.getDisplayName());
                }
                helper.dialog.show();
                // The positive-button listener and help link are attached once, after the first
                // show(). The helper and its dialog are reused, so later shows keep the wiring
                // instead of adding it again.
                if (helper.firstShow) {
                    helper.firstShow = false;
                    helper.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(helper);
                    LinkUtils.makeClickable(helper.helpLink);
                }
                break;
        }
        return true;
    }
}
