/*
 * Dialog button listener that shows the storage-access prompt again for the volume already pending
 * in SafFileAccess.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.Main;

final class GrantPromptListener implements DialogInterface.OnClickListener
{
    private final Main main;
    
    GrantPromptListener(final Main main) {
        this.main = main;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        SafFileAccess.promptTreeAccess(this.main);
    }
}
