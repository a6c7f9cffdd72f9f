/*
 * Caches the radio button of a row view; the constructor taking a byte only forwards to the
 * private one.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import bin.mt.mtza.R;

final class RadioHolder {
    final RadioButton radio;

    private RadioHolder(View view) {
        this.radio = (RadioButton) view.findViewById(R.id.id00fb);
    }

    RadioHolder(View view, byte b) {
        this(view);
    }
}
