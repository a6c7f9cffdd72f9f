/*
 * Runs off the UI thread. It reads the picture's dimensions first, chooses a view from them, and
 * posts every view change back through runOnUiThread. Pictures whose bounds cannot be read, or
 * whose full decode returns null, go to ResultViewUpdater. The placeholder image is hidden
 * whenever either viewer is shown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import bin.mt.mtza.PhotoViewer;

import uk.co.senab.photoview.PhotoView;

/**
 * Loads one image viewer page on a worker thread: a picture larger than MAX_SIDE goes to the
 * tiling SubsamplingScaleImageView, a smaller one is decoded into the zoomable PhotoView, and one
 * that cannot be decoded puts the page into its error state (ResultViewUpdater).
 */
final class ImagePageLoader implements Runnable {

    /**
     * Compared with the longer side: a 3000x1000 picture exceeds it and is tiled, while a
     * 2048x2048 one is decoded whole.
     */
    private static final int MAX_SIDE = 2048;

    final ImagePagerAdapter adapter;
    private final int index;
    private final PhotoView photoView;
    private final SubsamplingScaleImageView scaleView;
    private final ImageView imageView;
    private final View rootView;

    ImagePageLoader(ImagePagerAdapter adapter, int index, PhotoView photoView, SubsamplingScaleImageView scaleView,
                 ImageView imageView, View rootView) {
        this.adapter = adapter;
        this.index = index;
        this.photoView = photoView;
        this.scaleView = scaleView;
        this.imageView = imageView;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        final String path = PhotoViewer.getImagePaths(adapter.viewer)[index];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode the decode fills outWidth and outHeight without allocating pixels.
        // Values of zero or below mean the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final Bitmap bitmap;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            bitmap = null;
        } else if (Math.max(options.outWidth, options.outHeight) > MAX_SIDE) {
            adapter.viewer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                    scaleView.setVisibility(View.VISIBLE);
                    // The tiling view gets the path and loads the file itself, so no bitmap is
                    // decoded here and run returns at once.
                    scaleView.setImage(ImageSource.uri(path));
                }
            });
            return;
        } else {
            // The same options object is reused for the full decode once bounds-only mode is
            // turned off.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap == null) {
            adapter.viewer.runOnUiThread(new ResultViewUpdater(this, index, photoView, scaleView, imageView, rootView));
            return;
        }
        // bitmap is final so the posted runnable can capture it.
        adapter.viewer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(bitmap);
            }
        });
    }
}
