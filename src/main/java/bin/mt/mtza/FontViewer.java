package bin.mt.mtza;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import unnamed.FontViewerCloseListener;

/**
 * Shows sample text in the font file the intent's data names (a .ttf or .otf from the file list),
 * in a few sizes. A file that is no font ends in a message that closes the viewer.
 */
public class FontViewer extends BaseActivity {

    private static final int[] SIZES = {12, 16, 20, 28, 40};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_viewer);
        findViewById(R.id.font_close).setOnClickListener(new FontViewerCloseListener(this));
        Uri data = getIntent().getData();
        File file = new File(data == null || data.getPath() == null ? "" : data.getPath());
        ((TextView) findViewById(R.id.font_name)).setText(file.getName());
        Typeface typeface;
        try {
            typeface = Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            typeface = null;
        }
        // Where a file cannot be read as a font, the platform gives the default typeface.
        if (typeface == null || typeface == Typeface.DEFAULT) {
            showMessageDialog(R.string.str00ae, getString(R.string.cannot_open_font, file.getPath()), true);
            return;
        }
        ViewGroup samples = (ViewGroup) findViewById(R.id.font_samples);
        for (int size : SIZES) {
            TextView sample = new TextView(this);
            sample.setTypeface(typeface);
            sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            sample.setText(R.string.font_sample);
            sample.setPadding(0, 0, 0, size / 2);
            samples.addView(sample);
        }
    }
}
