/*
 * Holds the state shared by one download from a remote FTP list into a local folder: the progress
 * dialog, the gathered stats, and the handler that turns background messages into dialog updates.
 * The MSG_ constants are the codes TransferMessageHandler switches on. showConfirmDialog asks the
 * user first, and its positive button goes to ConfirmTransferListener. transferDirectory is called
 * from the background task to add a directory's whole tree to stats.
 */
package unnamed;

import android.os.Handler;

import bin.mt.mtza.R;

import java.io.IOException;

public final class FileTransfer
{
    public FileTransfer(FtpFileList context, FolderListing folder)
    {
        this.context = context;
        this.folder = folder;
    }
    
    static final int MSG_UPDATE_TOTAL = 0;
    static final int MSG_LIST_COMPLETE = 1;
    static final int MSG_UPDATE_DONE = 2;
    static final int MSG_UPDATE_SPEED = 3;
    static final int MSG_TRANSFER_END = 4;
    static final int MSG_ITEM_START = 5;
    
    public final FtpFileList context;
    public final FolderListing folder;
    
    final Handler handler = new TransferMessageHandler(this);
    
    TransferStats stats;
    ProgressDialog progressDialog;
    TaskControl control = new ProgressControl(this);
    ByteCountListener downloadCounter = new DownloadCounter(this);
    
    public final void showConfirmDialog()
    {
        String message = context.getString(R.string.str0187, folder.parentPath);
        context.host.newDialog().setTitle(R.string.str0187).setMessage(message)
            .setPositiveButton(R.string.str01ca, new ConfirmTransferListener(this))
            .setNegativeButton(R.string.str0052, null).show();
    }
    
    final void transferDirectory(String base)
        throws IOException, FtpCommandException, FtpLoginException, FtpReplyException, FtpTimeoutException
    {
        if(progressDialog.cancelled) return;
        // base is relative with a trailing '/', e.g. 'docs/' lists parentPath + 'docs/'.
        context.changeDirectory(context.parentPath + base);
        for(RemoteFile rf : context.ftpClient.list())
        {
            if(EntryFilter.skip(rf) || !isPlainName(rf.name)) continue;
            // type 1 marks a directory
            TransferItem item = new TransferItem(
                base + rf.name, rf.type == 1, rf.size, rf.date.getTime());
            // Each directory is added before the call descends into it, so it is added ahead of
            // its contents.
            stats.add(item);
            if(item.directory) transferDirectory(base + rf.name + "/");
        }
        // Sent once per listed directory, so the totals on screen grow while the tree is walked.
        handler.sendEmptyMessage(MSG_UPDATE_TOTAL);
    }
    
    private static boolean isPlainName(String name)
    {
        return name != null && name.length() != 0 && !name.equals(".") && !name.equals("..")
            && name.indexOf('/') == -1;
    }
}
