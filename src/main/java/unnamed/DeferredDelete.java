/*
 * Runs later, from Main.pendingActions, to deal with a downloaded copy opened in a viewer. An
 * unchanged modification time deletes the copy. A changed one, once the list is closed, shows a
 * non-cancelable dialog whose positive button passes the file to DeleteFileListener.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.File;

final class DeferredDelete implements Runnable
{
    DeferredDelete(File file, long lastModified, FtpFileList fl, FileEntry e)
    {
        this.file = file;
        this.lastModified = lastModified;
        context = fl;
        entry = e;
    }
    
    final File file;
    final long lastModified;
    final FtpFileList context;
    final FileEntry entry;
    
    @Override
    public final void run()
    {
        if(file.exists())
        {
            if(lastModified == file.lastModified()) file.delete();
            else if(context.closed)
            {
                String message = context.host.getString(R.string.str0102, entry.name);
                context.host.newDialog().setTitle(R.string.str0134).notCancelable().setMessage(message)
                    .setPositiveButton(R.string.str01ca, new DeleteFileListener(context, file))
                    .setNegativeButton(R.string.str0052, null).show();
            }
        }
    }
}
