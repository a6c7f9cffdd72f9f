package unnamed;

/**
 * A string of a pool with its style spans, as (name, first char, last char) triples.
 */
public abstract class ResourceStyle {

    public final String text;
    public final int[] spans;

    protected ResourceStyle(String text, int[] spans) {
        this.text = text;
        this.spans = spans;
    }
}
