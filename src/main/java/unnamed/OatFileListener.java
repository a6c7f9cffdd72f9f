package unnamed;

import android.content.DialogInterface;

import java.io.File;

/**
 * OK of the question shown on a tap on an OAT file: extracts its dex files next to it.
 */
final class OatFileListener implements DialogInterface.OnClickListener {
    final BaseFileList<FileEntry> owner;
    final File file;

    OatFileListener(BaseFileList<FileEntry> owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DexExtractor(owner, file).execute();
    }
}
