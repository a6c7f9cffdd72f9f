package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * The list of jobs for several checked dex files of a pane (menu item str0185). Its one item merges
 * them into a new dex file, whose name MergeNameTask asks for.
 */
final class MultiDexAction implements DialogInterface.OnClickListener {
    final BaseFileList<FileEntry> owner;

    MultiDexAction(BaseFileList<FileEntry> owner) {
        this.owner = owner;
    }

    String[] getItems() {
        return new String[]{owner.host.getString(R.string.merge_into_one_dex)};
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MergeNameTask task = new MergeNameTask(new MergeContext(owner, owner.getSelectedEntries()), owner.host.activity);
        task.setTitle(R.string.str0185).setText("classes.dex").show(true);
    }
}
