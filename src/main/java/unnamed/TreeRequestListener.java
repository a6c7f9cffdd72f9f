/*
 * Dialog button listener that launches the system document-tree picker through
 * SafFileAccess.requestTreeAccess.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.Main;

final class TreeRequestListener implements DialogInterface.OnClickListener
{
    private final Main main;
    
    TreeRequestListener(final Main main) {
        this.main = main;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        SafFileAccess.requestTreeAccess(this.main);
    }
}
