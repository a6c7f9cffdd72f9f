/*
 * When its dialog button is pressed, asks ItemPreferences.apply to invert the item's enabled flag.
 * If that fails it shows a toast; if it succeeds it reopens the transfer's confirm dialog.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

public final class ToggleClickListener implements DialogInterface.OnClickListener
{
    public ToggleClickListener(FileTransfer ft, ItemInfo it)
    {
        this.transfer = ft;
        option = it;
    }
    
    private final FileTransfer transfer;
    private final ItemInfo option;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        FileTransfer t = transfer;
        ItemInfo o = option;
        if(!ItemPreferences.apply(o, !o.enabled))
        {
            t.context.host.showToast(R.string.str00be);
            return;
        }
        t.showConfirmDialog();
    }
}
