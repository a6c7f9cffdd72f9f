/*
 * Turns the numbered messages an upload posts into updates of UploadAction's progress dialog, on
 * this handler's thread, reading counts straight from transfer.stats. Messages 0 and 1 show the
 * gathered totals, and 1 also switches the title and calls showDone. Message 2 shows what remains
 * and the percentage, 3 shows the speed, 5 the current path, and 4 ends the transfer.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.mt.mtza.R;

final class ExtractMessageHandler extends Handler
{
    ExtractMessageHandler(UploadAction t)
    {
        transfer = t;
    }
    
    final UploadAction transfer;
    
    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 0:
                transfer.progressDialog.setStatus(transfer.stats.totalCount + " (" + SizeFormatter.format(transfer.stats.totalSize) + ")");
                break;
            case 1:
                transfer.progressDialog.setStatus(transfer.stats.totalCount + " (" + SizeFormatter.format(transfer.stats.totalSize) + ")");
                transfer.progressDialog.setTitle(R.string.str02d3);
                transfer.progressDialog.showDone();
                break;
            case 2:
                transfer.progressDialog.setStatus((transfer.stats.totalCount - transfer.stats.doneCount)
                        + " (" + SizeFormatter.format(transfer.stats.totalSize - transfer.stats.doneSize) + ")");
                if(transfer.stats.totalSize != 0L)
                {
                    // Integer percent of bytes done, e.g. 250 of 1000 gives 25. The zero check
                    // avoids a division by zero when only empty files or directories are queued.
                    transfer.progressDialog.setProgress((int)(transfer.stats.doneSize * 100L / transfer.stats.totalSize));
                }
                break;
            case 4:
                // The end leaves the source's selection mode and reloads the remote destination list.
                transfer.owner.clearSelection();
                transfer.target.navigateTo(true, null, false);
                break;
            case 5:
                transfer.progressDialog.setFileName((String)message.obj);
                break;
            case 3:
                // arg1 is formatted as a size per second.
                transfer.progressDialog.setSpeed(SizeFormatter.format(message.arg1) + "/s");
                break;
        }
    }
}
