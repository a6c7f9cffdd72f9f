package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A form field check run after each edit and when the field loses focus; the two text-change
 * callbacks before the edit are not needed.
 */
abstract class AbstractTextWatcher implements TextWatcher, View.OnFocusChangeListener {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
