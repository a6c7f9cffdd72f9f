/*
 * Shows an input dialog with only its first field visible. On confirm, a trimmed, non-empty name
 * is made into a new file through TranslationFiles; then the dictionaries are read again and the
 * owner's list is redrawn.
 */
package unnamed;

import bin.mt.mtza.BaseActivity;

/**
 * Asks the name of a new dictionary and makes its file.
 */
final class NewDictionaryDialog extends InputDialog {

    private final FileListDialog owner;

    NewDictionaryDialog(FileListDialog owner, BaseActivity activity) {
        super(activity);
        this.owner = owner;
        // Fields 1 and 2 are hidden; onConfirm reads only field 0.
        getEditText(1).setVisibility(android.view.View.GONE);
        getEditText(2).setVisibility(android.view.View.GONE);
    }

    NewDictionaryDialog setTitle(int titleId) {
        dialog.setTitle(titleId);
        return this;
    }

    void start(boolean selectAll) {
        dialog.show();
        if (selectAll) {
            getEditText(0).selectAll();
        }
    }

    @Override
    protected boolean onConfirm() {
        String name = getEditText(0).getText().toString().trim();
        if (name.length() == 0) {
            return false;
        }
        try {
            // File.createNewFile returns false without throwing when the file already exists, so
            // an existing name also reaches the reload below.
            TranslationFiles.fileNamed(name).createNewFile();
        } catch (java.io.IOException e) {
            owner.activity.showError(e, false);
            return false;
        }
        // The data is loaded again before the adapter is told, so the redraw sees the new file.
        TranslationFiles.loadData();
        owner.adapter.notifyDataSetChanged();
        return true;
    }
}
