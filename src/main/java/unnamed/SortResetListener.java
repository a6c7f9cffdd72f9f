package unnamed;

import android.view.View;

/**
 * The sort dialog's reset button: drops the folder's own sort order, so the pane's order applies
 * there again.
 */
final class SortResetListener implements View.OnClickListener {

    private final EncodingOptionsDialog options;
    private final BaseFileList list;

    SortResetListener(EncodingOptionsDialog options, BaseFileList list) {
        this.options = options;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        AppConfig.sortOnlyInPath.remove(options.key + list.currentPath);
        AppConfig.savePreferences(true, list.isLeft);
        options.dialog.dismiss();
        list.applySort();
    }
}
