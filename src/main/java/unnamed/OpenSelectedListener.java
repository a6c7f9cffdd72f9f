/*
 * Handles the confirm button of a multi-choice dialog. It looks for at least one checked box,
 * shows a toast when none is checked, and otherwise dismisses the dialog. It then starts the given
 * activity with the checked entries' paths.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.util.ArrayList;

final class OpenSelectedListener implements View.OnClickListener {
    /**
     * Indexes line up with items: box i belongs to items.get(i).
     */
    private final boolean[] selected;
    private final FolderListing owner;
    private final AlertDialogWrapper dialog;
    private final ArrayList items;
    private final Class viewerClass;

    OpenSelectedListener(boolean[] zArr, FolderListing folderFragment, AlertDialogWrapper alertDialogWrapper, ArrayList arrayList, Class viewerClazz) {
        selected = zArr;
        owner = folderFragment;
        dialog = alertDialogWrapper;
        items = arrayList;
        viewerClass = viewerClazz;
    }

    @Override
    public final void onClick(View view) {
        boolean[] zArr = selected;
        BaseFileList fileListFragment = owner;
        AlertDialogWrapper alertDialogWrapper = dialog;
        ArrayList arrayList = items;
        Class cls = viewerClass;
        int length = zArr.length;
        boolean hasSelected = false;
        int i = 0;

        // Stops at the first checked box; one is enough to proceed.
        while (true) {
            if (i < length) {
                if (zArr[i]) {
                    hasSelected = true;
                    break;
                }
                ++i;
            } else {
                break;
            }
        }

        if (hasSelected) {
            alertDialogWrapper.dismiss();
            ArrayList<String> paths = new ArrayList<>(arrayList.size());

            // The loop runs over items and reads the box with the same index, so the boolean array
            // must be at least as long. Items [a, b, c] with boxes [false, true, true] give the
            // paths of b and c.
            for (i = 0; i < arrayList.size(); i++) {
                if (zArr[i]) {
                    paths.add(((FileEntry) arrayList.get(i)).path());
                }
            }

            Main main = fileListFragment.host.activity;
            Intent intent = new Intent(main, cls);
            // NEW_TASK is added on top of the explicit target class and ACTION_VIEW.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The paths travel as a String[] under the key "files", in list order.
            intent.putExtra("files", paths.toArray(new String[paths.size()]));
            main.startActivity(intent);
        } else {
            fileListFragment.host.showToast(R.string.str0279);
        }
    }
}
