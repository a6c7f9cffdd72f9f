/*
 * Switches one image page to its error state: it blanks that page's stored path, hides the three
 * image views and shows an error view whose clicks go to the viewer.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import bin.mt.mtza.PhotoViewer;
import bin.mt.mtza.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import uk.co.senab.photoview.PhotoView;

final class ResultViewUpdater implements Runnable
{
    private final ImagePageLoader owner;
    private final int index;
    private final ImageView imageView;
    private final PhotoView photoView;
    private final SubsamplingScaleImageView scaleView;
    private final View rootView;

    ResultViewUpdater(ImagePageLoader owner, int index, PhotoView photoView, SubsamplingScaleImageView scaleView, ImageView imageView, View rootView)
    {
        this.owner = owner;
        this.index = index;
        this.photoView = photoView;
        this.scaleView = scaleView;
        this.imageView = imageView;
        this.rootView = rootView;
    }

    /**
     * It changes views, so it has to run on the main thread.
     */
    public final void run()
    {
        // Blanks the stored path for this page. The index must lie within the array returned for
        // the viewer.
        PhotoViewer.getImagePaths(owner.adapter.viewer)[index] = "";
        photoView.setVisibility(View.GONE);
        scaleView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        // The error view is looked up inside this page's root view, so rootView must be the page
        // layout that contains it.
        View errorIcon = rootView.findViewById(R.id.id0187);
        errorIcon.setVisibility(View.VISIBLE);
        errorIcon.setOnClickListener(owner.adapter.viewer);
    }
}
