package unnamed;

/**
 * One pair of a dictionary: a source text and its translation.
 */
public final class TranslationEntry {

    public String source;
    public String target;

    public TranslationEntry(String source, String target) {
        this.source = source;
        this.target = target;
    }
}
