package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

final class DexExtractor extends BackgroundTask {
    final BaseFileList owner;
    final File apkFile;

    DexExtractor(BaseFileList fileList, File file) {
        owner = fileList;
        apkFile = file;
    }

    @Override
    protected final void doInBackground() throws IOException {
        try {
            DexContainer dexFile = DexFileReader.readDexFile(apkFile);
            String baseName = FileNameUtils.removeExtension(apkFile.getName());
            Iterator<DexEntry> iterator = new DexEntries(dexFile).iterator();
            int i = 0;
            while (iterator.hasNext()) {
                DexEntry entry = iterator.next();
                // file_size field of the dex header
                int size = new ByteReader(entry.data, entry.offset).readInt(32);
                if (entry.offset + size > entry.data.length) {
                    throw new Exception("bad dex file");
                }
                File outFile;
                if (++i == 1) {
                    outFile = new File(apkFile.getParent(), baseName + ".dex");
                } else {
                    outFile = new File(apkFile.getParent(), baseName + i + ".dex");
                }
                OutputStream out = null;
                try {
                    out = FileUtils.openOutputStream(outFile);
                    out.write(entry.data, entry.offset, size);
                    out.flush();
                    owner.newFileNames.add(outFile.getName());
                } finally {
                    IoUtil.closeQuietly(out);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onPreExecute() {
        showProgress(owner.host.context);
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
        owner.refresh(true, null, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
