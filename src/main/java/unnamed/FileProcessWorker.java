package unnamed;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The worker of a DialogOwner's file job: reads the source document whole, telling the owner's
 * running task how far it got, then writes the result to the target document. A failure goes to
 * the handler as message 3 with the Throwable.
 */
final class FileProcessWorker extends Thread {
    private final DialogOwner owner;
    private final ProgressHandler2 handler;

    FileProcessWorker(DialogOwner owner, ProgressHandler2 handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProgressListener task = owner.task;
        InputStream in = null;
        OutputStream out = null;
        try {
            // The length is unknown (-1) for some providers; the job then runs without a percentage.
            long total;
            AssetFileDescriptor descriptor = SafFileAccess.resolver.openAssetFileDescriptor(owner.sourceUri, "r");
            try {
                total = descriptor.getLength();
            } finally {
                descriptor.close();
            }
            in = SafFileAccess.openInputStream(owner.sourceUri);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            int percent = -1;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
                // Only a change of the percentage is posted.
                if (total > 0 && data.size() * 100L / total != percent) {
                    percent = (int) (data.size() * 100L / total);
                    task.onProgress(percent, 100);
                }
            }
            task.onStatus(ProgressListener.STATUS_WRITING);
            out = SafFileAccess.openOutputStreamForUri(owner.targetUri);
            data.writeTo(out);
            out.close();
            out = null;
            task.onStatus(ProgressListener.STATUS_DONE);
        } catch (Throwable t) {
            ErrorLog.log(t);
            handler.sendMessage(handler.obtainMessage(3, t));
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }
}
