/*
 * Merges every dex file in the context's entries into one DexPool and writes the result to
 * outputFile. onPreExecute creates the progress dialog that doInBackground updates with each
 * file's name and per-file progress. Interning stops with an exception once methods, fields or
 * types exceed 65536. A failure deletes any output file and shows the error. Success refreshes the
 * current folder and marks the new file.
 */
package unnamed;

import bin.mt.mtza.R;

import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.writer.io.MemoryDataStore;
import org.jf.dexlib2.writer.pool.DexPool;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

final class DexMergeTask extends BackgroundTask {
    final MergeContext owner;
    /**
     * Assigned in onPreExecute; doInBackground and onCancel dereference it.
     */
    TaskProgressDialog progressDialog;
    final File outputFile;
    
    DexMergeTask(MergeContext context, File file) {
        owner = context;
        outputFile = file;
    }

    @Override
    protected final void doInBackground() throws IOException {
        try {
            // API level 20 opcodes are used both for the pool and for parsing each input, so every
            // file is read and written with one opcode set.
            DexPool createdDex = new DexPool(Opcodes.forApi(20));

            for (FileEntry entry : owner.entries) {
                // For each input file the bar is reset to 0 and the file's name is passed to
                // showError.
                progressDialog.updateProgress(0);
                progressDialog.showError(entry.name);
                BufferedInputStream bis = null;

                try {
                    bis = new BufferedInputStream(FileUtils.openInputStream(new File(entry.path())));
                    DexBackedDexFile dexFile = DexBackedDexFile.fromInputStream(Opcodes.forApi(20), bis);
                    // done grows by 100 per class and done / total is integer division. With 4
                    // classes the bar shows 0, 25, 50, 75, because it updates before each class is
                    // interned. A file with no classes skips the loop, so a total of 0 is never
                    // divided by.
                    final int total = dexFile.getClasses().size();
                    int done = 0;

                    for (ClassDef dexClassInfo : dexFile.getClasses()) {
                        progressDialog.updateProgress(done / total);
                        createdDex.internClass(dexClassInfo);
                        done += 100;
                        // Checked after every class, so the merge stops as soon as a count passes
                        // 65536: 65536 items are allowed and 65537 throws.
                        if (createdDex.methodSection.getItemCount() > 65536) {
                            throw new Exception(owner.listing.host.getString(R.string.str0096));
                        }
                        if (createdDex.fieldSection.getItemCount() > 65536) {
                            throw new Exception(owner.listing.host.getString(R.string.str0095));
                        }
                        if (createdDex.typeSection.getItemCount() > 65536) {
                            throw new Exception("Merge failed, too many type references in Dex, you can try to merge fewer dex files.");
                        }
                    }
                } finally {
                    // Closes the input even when parsing or a limit check throws.
                    IoUtil.closeQuietly((Closeable) bis);
                }
            }

            progressDialog.showToast(R.string.str0338);
            MemoryDataStore dexBuffer = new MemoryDataStore();
            // The whole merged dex is built in memory first, so nothing is written to outputFile
            // unless every input merged.
            createdDex.writeTo(dexBuffer);
            OutputStream os = null;

            try {
                os = FileUtils.openOutputStream(outputFile);
                // Only the first getSize() bytes are written, the part of the buffer that holds
                // data.
                os.write(dexBuffer.getBuffer(), 0, dexBuffer.getSize());
                os.flush();
            } finally {
                IoUtil.closeQuietly(os);
            }
        } catch (Throwable t) {
            // Every throwable, checked or not, leaves doInBackground unwrapped through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onPreExecute() {
        // Runs before the background work, so the dialog is in place for doInBackground's progress
        // calls.
        progressDialog = new TaskProgressDialog(owner.listing.host.activity).setTitle(R.string.str0205).showMessage(R.string.str0177).show();
    } 

    @Override
    protected final void onError(final Exception e) {
        // Removes any partly written output so a failed merge leaves no file behind; never a folder.
        if (outputFile.isFile()) {
            FileUtils.delete(outputFile);
        }
        owner.listing.host.showError(e);
    }

    @Override
    protected final void onPostExecute() {
        // The panes rescan first, so the rescan does not clear the new file's mark.
        owner.listing.host.postEvents(new FileEvent[]{FileEvent.of(owner.listing.currentPath)});
        owner.listing.selection.add(outputFile.getName());
        owner.listing.navigateTo(true, null, false);
    }

    @Override
    protected final void onCancel() {
        // Only dismisses the dialog; nothing here touches outputFile.
        progressDialog.dialog.dismiss();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never throws ClassCastException and the
        // original throwable propagates. The RuntimeException return type only lets callers write
        // throw sneakyThrow(t).
        throw (T) thrown;
    }
}
