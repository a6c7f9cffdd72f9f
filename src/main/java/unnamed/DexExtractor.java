/*
 * Unpacks every dex image embedded in an OAT file into standalone .dex files beside it, as a
 * background task. doInBackground parses the OAT file through DexFileReader. It copies each dex
 * byte for byte and records each written file name in the owner's selection. onPreExecute shows
 * progress on the host activity, errors are passed to the host, and cancelling dismisses the
 * progress and calls the owner's navigateTo.
 */
package unnamed;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.dexbacked.DexBuffer;
import org.jf.dexlib2.dexbacked.OatFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

final class DexExtractor extends BackgroundTask {
    final BaseFileList owner;
    final File oatFile;

    DexExtractor(BaseFileList fileList, File file) {
        owner = fileList;
        oatFile = file;
    }

    @Override
    protected final void doInBackground() throws IOException {
        try {
            OatFile oat = DexFileReader.readOatFile(oatFile);
            String baseName = FileNameUtils.removeExtension(oatFile.getName());
            Iterator<DexBackedDexFile> iterator = oat.getDexFiles().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                DexBuffer entry = iterator.next().getBuffer();
                // file_size field of the dex header
                int size = entry.readInt(32);
                // The header's file_size, counted from this dex's base offset, must fit inside the
                // backing buffer, or the write below would run past the array. One bad dex stops
                // the whole extraction, and the files already written stay in place.
                if (entry.getBaseOffset() + size > entry.getBuf().length) {
                    throw new Exception("bad dex file");
                }
                File outFile;
                // The first dex takes the bare base name and later ones get their 1-based index,
                // so a base name of app gives app.dex, app2.dex, app3.dex.
                if (++i == 1) {
                    outFile = new File(oatFile.getParent(), baseName + ".dex");
                } else {
                    outFile = new File(oatFile.getParent(), baseName + i + ".dex");
                }
                OutputStream out = null;
                try {
                    out = FileUtils.openOutputStream(outFile);
                    out.write(entry.getBuf(), entry.getBaseOffset(), size);
                    out.flush();
                    // A name is recorded only after its bytes were written and flushed.
                    owner.selection.add(outFile.getName());
                } finally {
                    IoUtil.closeQuietly(out);
                }
            }
        } catch (Throwable t) {
            // Checked exceptions that doInBackground does not declare, such as the plain Exception
            // above, leave unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onPreExecute() {
        showProgress(owner.host.activity);
    }

    @Override
    protected final void onPostExecute() {
    }

    @Override
    protected final void onError(Exception e) {
        owner.host.showError(e);
    }

    @Override
    protected final void onCancel() {
        dismissProgress();
        owner.navigateTo(true, null, false);
    }

    /**
     * Rethrows any Throwable without wrapping it. The cast to T is erased at runtime, so the
     * compiler accepts checked exceptions here, and the RuntimeException return type only lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
