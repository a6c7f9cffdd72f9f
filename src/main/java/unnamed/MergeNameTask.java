package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.io.File;

public final class MergeNameTask extends ConfirmDialog {
    final MergeContext owner;

    public MergeNameTask(MergeContext mergeContext, BaseActivity main) {
        super(main);
        owner = mergeContext;
    }

    @Override
    protected final void validateAndSubmit() {
        String inputted = getInputText();
        // An empty name does nothing; names with a path separator are refused, and so are names
        // already present. Only a valid name starts the merge and closes the dialog.
        if (inputted.length() == 0) {
            return;
        }
        if (inputted.contains("\\") || inputted.contains("/")) {
            owner.listing.host.showToast(R.string.str00d8);
        } else if (owner.nameExists(inputted)) {
            owner.listing.host.showToast(R.string.str00d0);
        } else {
            new DexMergeTask(owner, new File(owner.listing.currentPath, inputted)).execute();
            dialog.dismiss();
        }
    }
}
