/*
 * Exception whose message is a resource string formatted with the line and the cause's message;
 * the line is also kept in a public field.
 */
package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

public final class TranslationException extends Exception {
    public int line;

    public TranslationException(String message, int line) {
        super(App.context.getString(R.string.str0098, line, message));
        this.line = line;
    }
}
