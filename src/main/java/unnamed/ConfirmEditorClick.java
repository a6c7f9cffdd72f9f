package unnamed;

import android.content.DialogInterface;

import bin.mt.hex.HexEditor;
import bin.mt.mtza.R;

/**
 * Flips a mount record (ItemInfo). When that succeeds, it starts a WriteFileTask with op.path;
 * otherwise it shows a toast.
 */
public final class ConfirmEditorClick implements DialogInterface.OnClickListener {

    private final HexEditor editor;
    private final ItemInfo target;
    private final boolean closeWhenDone;

    public ConfirmEditorClick(HexEditor hexEditor, ItemInfo toggleOption, boolean closeWhenDone) {
        editor = hexEditor;
        target = toggleOption;
        this.closeWhenDone = closeWhenDone;
    }

    @Override
    public final void onClick(DialogInterface p1, int p2) {
        HexEditor holder = editor;
        ItemInfo op = target;
        // apply receives the inverted current state. A false return skips the file write.
        if (ItemPreferences.apply(op, !op.enabled)) {
            new WriteFileTask(holder, closeWhenDone, op.path).execute();
        } else {
            holder.showToast(R.string.str00be);
        }
    }

}
