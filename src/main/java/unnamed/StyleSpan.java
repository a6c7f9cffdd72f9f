package unnamed;

/**
 * A string read from a StringPool2 with its spans (null when it has none).
 */
public final class StyleSpan extends ResourceStyle {

    final StringPool2 pool;

    StyleSpan(StringPool2 pool, String text, int[] spans) {
        super(text, spans);
        this.pool = pool;
    }
}
