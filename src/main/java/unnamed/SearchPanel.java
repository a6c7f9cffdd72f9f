package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * The find bar over the diff page: each edit of the query, after a short pause, asks the find
 * handler to search the page again.
 */
public final class SearchPanel implements TextWatcher {

    private static final int FIND = 1;

    public final View view;
    public final EditText queryInput;
    private final FindHandler handler;

    public SearchPanel(View view, EditText queryInput, FindHandler handler) {
        this.view = view;
        this.queryInput = queryInput;
        this.handler = handler;
        queryInput.addTextChangedListener(this);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        queryInput.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        handler.removeMessages(FIND);
        handler.sendEmptyMessageDelayed(FIND, 300);
    }
}
