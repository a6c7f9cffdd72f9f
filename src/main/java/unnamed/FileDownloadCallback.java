/*
 * Receives a downloaded remote file and opens it, either by its MIME type or through the wrapped
 * callback. It then queues a DeferredDelete under the list's tab. The modification time is read
 * before opening, so later edits made in the viewer show up as a changed time.
 */
package unnamed;

import bin.mt.mtza.Main;

import java.io.File;

final class FileDownloadCallback implements OpenCallback
{
    FileDownloadCallback(OpenCallback callback, FtpFileList fl, FileEntry e)
    {
        openCallback = callback;
        context = fl;
        entry = e;
    }
    
    private final OpenCallback openCallback;
    private final FtpFileList context;
    private final FileEntry entry;
    
    @Override
    public final void onFile(File file)
    {
        long lastModified = file.lastModified();
        if(openCallback == null) ViewerLauncher.openFileWith(context.host.activity, file, entry.mimeType);
        else openCallback.onFile(file);
        Main.pendingActions.put(context.tabId, new DeferredDelete(file, lastModified, context, entry));
    }
}
