package android.support.v4.provider;

/**
 * Opens DocumentFile to subclasses outside this package: the support library keeps its
 * constructor package-private, and the app needs its own tree document (unnamed.SafDocumentFile).
 */
public abstract class DocumentFileBase extends DocumentFile {

    protected DocumentFileBase(DocumentFile parent) {
        super(parent);
    }
}
