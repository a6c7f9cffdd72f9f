package bin.mt.mtza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImagePagerAdapter;

/**
 * The image viewer: pages through the paths of the extra "path" from the extra "position". The
 * result names the image last shown (extra "path") for the list of the extra "id".
 */
public class PhotoViewer extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private String[] imagePaths;
    private int id;
    private TextView titleView;

    public static String[] getImagePaths(PhotoViewer viewer) {
        return viewer.imagePaths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewer);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("path");
        imagePaths = paths == null ? new String[0] : paths.toArray(new String[paths.size()]);
        id = getIntent().getIntExtra("id", 0);
        titleView = (TextView) findViewById(R.id.photo_title);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new ImagePagerAdapter(this));
        pager.addOnPageChangeListener(this);
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position, false);
        onPageSelected(position);
    }

    /**
     * A tap on a page shows or hides the title bar.
     */
    @Override
    public void onClick(View v) {
        titleView.setVisibility(titleView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= imagePaths.length) {
            return;
        }
        // A page that failed has a blank path; the title then shows only the page number.
        titleView.setText((position + 1) + "/" + imagePaths.length + "  " + new File(imagePaths[position]).getName());
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("path", imagePaths[position]));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
