package unnamed;

import android.content.DialogInterface;

import bin.mt.hex.HexEditor;
import bin.mt.mtza.R;

/**
 * Flips a ToggleOption. When that succeeds, it starts a WriteFileTask with op.value; otherwise it
 * shows a toast.
 */
public final class ConfirmEditorClick implements DialogInterface.OnClickListener {

    private final HexEditor editor;
    private final ToggleOption target;
    private final boolean flag;

    public ConfirmEditorClick(HexEditor hexEditor, ToggleOption toggleOption, boolean hasNext) {
        editor = hexEditor;
        target = toggleOption;
        flag = hasNext;
    }

    @Override
    public final void onClick(DialogInterface p1, int p2) {
        HexEditor holder = editor;
        boolean hasNext = flag;
        ToggleOption op = target;
        // apply receives the inverted current state. A false return skips the file write.
        if (ToggleHelper.apply(op, !op.enabled)) {
            new WriteFileTask(holder, hasNext, op.value).execute();
        } else {
            holder.showToast(R.string.str00be);
        }
    }

}
