package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

public final class TranslationException extends Exception {
    public int line;

    public TranslationException(String str, int i) {
        super(App.context.getString(R.string.str0098, Integer.valueOf(i), str));
        this.line = i;
    }
}
