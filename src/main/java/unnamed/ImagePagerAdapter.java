/*
 * Feeds a ViewPager with pages inflated from photo_page, counted from PhotoViewer's path array.
 * Each page is its own key object for the pager, and instantiating it starts a new thread that
 * runs ImagePageLoader for its position. Clicks on the tiling view and the placeholder, and taps
 * on the PhotoView, all reach the viewer's onClick.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import bin.mt.mtza.PhotoViewer;
import bin.mt.mtza.R;

import uk.co.senab.photoview.PhotoView;

/**
 * The image viewer's pages, one per path; each page loads its picture on a worker thread
 * (ImagePageLoader). Taps on a page go to the viewer.
 */
public final class ImagePagerAdapter extends PagerAdapter {

    public final PhotoViewer viewer;

    public ImagePagerAdapter(PhotoViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public int getCount() {
        return PhotoViewer.getImagePaths(viewer).length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is the key object, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = viewer.inflate(R.layout.photo_page);
        PhotoView photoView = (PhotoView) page.findViewById(R.id.photo_view);
        SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) page.findViewById(R.id.photo_scale_view);
        ImageView placeholder = (ImageView) page.findViewById(R.id.photo_placeholder);
        scaleView.setOnClickListener(viewer);
        placeholder.setOnClickListener(viewer);
        photoView.setOnViewTapListener((view, x, y) -> viewer.onClick(view));
        container.addView(page);
        // One new thread per instantiated page; the page is returned at once while its picture
        // loads.
        new Thread(new ImagePageLoader(this, position, photoView, scaleView, placeholder, page)).start();
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is the only cleanup; the object is the page view returned by
        // instantiateItem.
        container.removeView((View) object);
    }
}
