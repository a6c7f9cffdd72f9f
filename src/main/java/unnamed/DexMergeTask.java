package unnamed;

import bin.mt.mtza.R;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Merges the classes of every entry into one dex file held in memory, then writes it to
 * outputFile. Any failure is rethrown unchecked, and onError removes the partial output.
 */
final class DexMergeTask extends BackgroundTask {
    final MergeContext owner;
    TaskProgressDialog progressDialog;
    final File outputFile;
    
    DexMergeTask(MergeContext context, File file) {
        owner = context;
        outputFile = file;
    }

    @Override
    protected final void doInBackground() throws IOException {
        try {
            DexMergeContext createdDex = DexMergeFactory.create();

            for (FileEntry entry : owner.entries) {
                progressDialog.updateProgress(0);
                progressDialog.showError(entry.name);
                BufferedInputStream bis = null;

                try {
                    bis = new BufferedInputStream(FileUtils.openInputStream(new File(entry.path())));
                    DexReader dexFile = DexReader.open(DexOptions.create(20), bis);
                    // done rises by 100 per class, so done / total is a whole-number percentage.
                    // With 3 classes the dialog shows 0, 33, 66. With no classes the loop never
                    // runs, so there is no division by zero.
                    final int total = dexFile.classCount;
                    int done = 0;

                    for (DexClass dexClassInfo : dexFile.classes()) {
                        progressDialog.updateProgress(done / total);
                        createdDex.addClass(dexClassInfo);
                        done += 100;
                        // Stops as soon as a method, field or type table passes 65536 entries.
                        // Nothing has been written to outputFile at that point.
                        if (createdDex.methodRefs.count() > 65536) {
                            throw new Exception(owner.listing.host.getString(R.string.str0096));
                        }
                        if (createdDex.fieldRefs.count() > 65536) {
                            throw new Exception(owner.listing.host.getString(R.string.str0095));
                        }
                        if (createdDex.typeRefs.count() > 65536) {
                            throw new Exception("Merge failed, too many type references in Dex, you can try to merge fewer dex files.");
                        }
                    }
                } finally {
                    IoUtil.closeQuietly((Closeable) bis);
                }
            }

            // Writing starts only after every entry merged without error.
            progressDialog.showToast(R.string.str0338);
            DexBuffer dexBuffer = new DexBuffer();
            createdDex.writeTo(dexBuffer);
            OutputStream os = null;

            try {
                os = FileUtils.openOutputStream(outputFile);
                os.write(dexBuffer.data, 0, dexBuffer.length);
                os.flush();
            } finally {
                IoUtil.closeQuietly(os);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new TaskProgressDialog(owner.listing.host.activity).setTitle(R.string.str0205).showMessage(R.string.str0177).show();
    } 

    @Override
    protected final void onError(final Exception e) {
        // Removes any partly written output so a failed merge leaves no file behind.
        if (FileUtils.exists(outputFile)) {
            FileUtils.delete(outputFile);
        }
        owner.listing.host.showException(e);
    }

    @Override
    protected final void onPostExecute() {
        owner.listing.selection.add(outputFile.getName());
        owner.listing.navigateTo(true, null, false);
        owner.listing.eventBus().post(ErrorInfo.of(owner.listing));
    }

    @Override
    protected final void onCancel() {
        progressDialog.dialog.dismiss();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
