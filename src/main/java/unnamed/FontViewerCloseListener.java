/*
 * Click handler that closes the font viewer by finishing it, for whatever view it is set on.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.FontViewer;

public final class FontViewerCloseListener implements View.OnClickListener {

    private final FontViewer viewer;

    public FontViewerCloseListener(FontViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View view) {
        viewer.finish();
    }
}
