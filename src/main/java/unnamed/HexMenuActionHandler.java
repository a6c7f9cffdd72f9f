/*
 * Dispatches hex editor menu actions by their string resource ids: choosing a copy format, copying
 * or pasting raw bytes through a static clipboard on HexDocument, deleting the selection, and
 * opening the value dialog. The view is redrawn after every action, including ids that match no
 * case.
 */
package unnamed;

import android.content.Context;
import android.view.Window;

import bin.mt.hex.HexEditView;
import bin.mt.mtza.R;

public final class HexMenuActionHandler implements MenuActionListener {
    private final HexEditView view;

    public HexMenuActionHandler(HexEditView target) {
        view = target;
    }

    @Override
    public final void onAction(int id) {
        HexEditView view = this.view;

        switch (id) {
            case R.string.str0181: {
                final Context context = view.getContext();

                AlertDialogWrapper dialog = new DialogBuilder2(context)
                    .setItemsFromArray(
                        R.array.copy_formats,
                        new CopyFormatClickListener(context, view)
                    )
                    .create();

                Window win = dialog.getWindow();
                // A dim amount of 0 keeps the editor fully visible behind the format list.
                win.setDimAmount(0);
                dialog.show();
                break;
            }
            case android.R.string.copy: {
                // Raw bytes go to a static field shared by all documents rather than to the system
                // clipboard, so any byte value survives the copy.
                HexDocument.clipboard = view.document.getSelectedBytes();
                break;
            }
            case android.R.string.paste: {
                HexDocument settings = view.document;
                // Paste does nothing while that shared clipboard is empty.
                if (HexDocument.hasClipboard())
                    settings.replaceSelection(HexDocument.clipboard);

                break;
            }
            case R.string.str0184: {
                // Replacing the selection with null removes the selected bytes.
                view.document.replaceSelection(null);
                break;
            }
            case R.string.str019f: {
                HexValueDialog.show(view);
                break;
            }
        }

        view.invalidate();
    }
}
