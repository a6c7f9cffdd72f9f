/*
 * Applies the messages a download posts to FileTransfer.handler to its progress dialog, on this
 * handler's thread, reading counts straight from transfer.stats. Totals show while listing. After
 * each item it shows the remaining count, size and percentage, and it also shows each item's path
 * as it starts and the speed. The end message clears the remote selection and refreshes the local
 * folder.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.mt.mtza.R;

final class TransferMessageHandler extends Handler
{
    TransferMessageHandler(FileTransfer owner)
    {
        transfer = owner;
    }
    
    final FileTransfer transfer;
    
    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            case FileTransfer.MSG_UPDATE_TOTAL:
                transfer.progressDialog.setStatus(transfer.stats.totalCount + " (" + SizeFormatter.format(transfer.stats.totalSize) + ")");
                break;
            case FileTransfer.MSG_UPDATE_DONE:
                transfer.progressDialog.setStatus((transfer.stats.totalCount - transfer.stats.doneCount)
                        + " (" + SizeFormatter.format(transfer.stats.totalSize - transfer.stats.doneSize) + ")");
                // Example: 3 MB done of 12 MB gives 25. With totalSize 0 the bar is left
                // unchanged, which avoids a division by zero.
                if(transfer.stats.totalSize != 0L)
                {
                    transfer.progressDialog.setProgress((int)(transfer.stats.doneSize * 100L / transfer.stats.totalSize));
                }
                break;
            case FileTransfer.MSG_LIST_COMPLETE:
                transfer.progressDialog.setStatus(transfer.stats.totalCount + " (" + SizeFormatter.format(transfer.stats.totalSize) + ")");
                transfer.progressDialog.setTitle(R.string.str00a6);
                transfer.progressDialog.showDone();
                break;
            case FileTransfer.MSG_TRANSFER_END:
                // Leaves selection mode, tells the panes of the changed folder, then reloads it.
                transfer.context.clearSelection();
                transfer.context.host.postEvents(new FileEvent[] { FileEvent.of(transfer.folder.currentPath) });
                transfer.folder.navigateTo(false, null, false);
                break;
            case FileTransfer.MSG_ITEM_START:
                transfer.progressDialog.setFileName((String)message.obj);
                break;
            case FileTransfer.MSG_UPDATE_SPEED:
                // arg1 is formatted as a size per second.
                transfer.progressDialog.setSpeed(SizeFormatter.format(message.arg1) + "/s");
                break;
        }
    }
}
