/*
 * Builds and handles a sort-options dialog for one file-list pane, with four radio buttons for the
 * sort order and a check box for an extra flag. The constructor preloads one of two sources. The
 * first is a per-path override in AppConfig.sortOnlyInPath, keyed by key plus the pane's current
 * path. The second is the pane's left or right global settings. The positive button writes the
 * choice back to one of those places, saves preferences and re-sorts the pane.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.mt.mtza.R;

public final class EncodingOptionsDialog implements DialogInterface.OnClickListener, View.OnClickListener {

    final String key;
    final BaseFileList host;

    /**
     * The index in this array is the sort order value stored in AppConfig, from 0 to 3.
     */
    final RadioButton[] radioButtons = new RadioButton[4];
    final CheckBox flagCheck;
    final CheckBox enableCheck;
    final AlertDialogWrapper dialog;

    public EncodingOptionsDialog(String key, BaseFileList fileList, boolean fromRight) {
        host = fileList;
        this.key = key;
        DialogHost host = fileList.host;
        View layout = host.inflate(R.layout.layout0074);
        TextView titleView = (TextView) layout.findViewById(R.id.id0197);
        radioButtons[0] = (RadioButton) layout.findViewById(R.id.id0100);
        radioButtons[1] = (RadioButton) layout.findViewById(R.id.id00ff);
        radioButtons[2] = (RadioButton) layout.findViewById(R.id.id0101);
        radioButtons[3] = (RadioButton) layout.findViewById(R.id.id0102);
        radioButtons[0].setOnClickListener(this);
        radioButtons[1].setOnClickListener(this);
        radioButtons[2].setOnClickListener(this);
        radioButtons[3].setOnClickListener(this);
        flagCheck = (CheckBox) layout.findViewById(R.id.id015e);
        enableCheck = (CheckBox) layout.findViewById(R.id.id015d);

        // True only when a per-path override was found and loaded; it skips the global defaults
        // below and adds the neutral button.
        boolean checked;
        if (fromRight) {
            String key2 = key + fileList.currentPath;
            if (AppConfig.sortOnlyInPath.containsKey(key2)) {
                // 该压缩包/目录有自己的排序选项
                enableCheck.setChecked(true);
                checked = true;
                int sortOnly = AppConfig.sortOnlyInPath.get(key2);
                boolean useAlternateComparator;
                // 值 >= 4 表示同时勾选了附加选项
                if (sortOnly >= 4) {
                    // For example, a stored 6 checks radio button 2 with the flag box ticked,
                    // while a stored 2 checks button 2 without it.
                    sortOnly -= 4;
                    useAlternateComparator = true;
                } else {
                    useAlternateComparator = false;
                }
                radioButtons[sortOnly].setChecked(true);
                flagCheck.setChecked(useAlternateComparator);
            } else {
                checked = false;
                enableCheck.setChecked(false);
            }
        } else {
            // 不提供独立的路径排序选项，隐藏该复选框
            checked = false;
            // Without fromRight, the per-path box is hidden with GONE so it takes no space, but
            // onClick still reads its checked state to choose between the per-path and the global
            // branch.
            ViewGroup parent = (ViewGroup) enableCheck.getParent();
            parent.removeViewAt(0);
            parent.addView(enableCheck, 1);
            enableCheck.setVisibility(View.GONE);
        }

        if (!checked) {
            // 该目录尚未指定自己的排序选项，读取全局配置
            radioButtons[fileList.isLeft ? AppConfig.fileCmpSortLeft : AppConfig.fileCmpSortRight].setChecked(true);
            flagCheck.setChecked(fileList.isLeft ? AppConfig.fileCmpReverseLeft : AppConfig.fileCmpReverseRight);
        }

        // The title is the dialog name followed by the pane's side, chosen by fileList.isLeft.
        titleView.setText(host.getString(R.string.str01a2) + " - " + host.getString(fileList.isLeft ? R.string.str016d : R.string.str0255));
        if (checked) {
            // The neutral button appears only when a per-path override exists. Its click is
            // handled by SortResetListener, set on the button view after show().
            dialog = host.newDialog().setView(layout)
                    .setPositiveButton(R.string.str01ca, this)
                    .setNegativeButton(R.string.str0052, null)
                    .setNeutralButton(R.string.str0061, this).show();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
                    new SortResetListener(this, fileList)
            );
        } else {
            dialog = host.newDialog().setView(layout)
                    .setPositiveButton(R.string.str01ca, this)
                    .setNegativeButton(R.string.str0052, null)
                    .show();
        }
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int order = 0;
        // Finds the checked radio button; onClick(View) keeps exactly one checked, so order ends
        // in the range 0 to 3.
        while (order < 4 && !radioButtons[order].isChecked()) {
            ++order;
        }
        boolean runSort = true;
        // In per-path mode the order and the flag are packed into one value, with the flag adding
        // 4, so button 1 with the flag stores 5. The global settings are left alone.
        if (enableCheck.isChecked()) {
            if (flagCheck.isChecked()) {
                order += 4;
            }
            AppConfig.sortOnlyInPath.put(key + host.currentPath, order);
        } else {
            // In global mode any override for this path is dropped so the global order applies
            // here again; changed records whether one was removed.
            boolean changed = false;
            if (key != null) {
                String key2 = key + host.currentPath;
                if (AppConfig.sortOnlyInPath.containsKey(key2)) {
                    AppConfig.sortOnlyInPath.remove(key2);
                    changed = true;
                }
            }
            if (host.isLeft) {
                // runSort is false only when no override was removed; it goes to savePreferences,
                // while applySort runs either way.
                if (!changed) {
                    runSort = false;
                }
                AppConfig.fileCmpSortLeft = order;
                AppConfig.fileCmpReverseLeft = flagCheck.isChecked();
            } else {
                if (!changed) {
                    runSort = false;
                }
                AppConfig.fileCmpSortRight = order;
                AppConfig.fileCmpReverseRight = flagCheck.isChecked();
            }
        }
        AppConfig.savePreferences(runSort, host.isLeft);
        host.applySort();
    }


    @Override
    public final void onClick(View layout) {
        // Clears all four buttons, then checks the clicked view, so exactly one stays checked.
        radioButtons[0].setChecked(false);
        radioButtons[1].setChecked(false);
        radioButtons[2].setChecked(false);
        radioButtons[3].setChecked(false);
        ((RadioButton) layout).setChecked(true);
    }

}
