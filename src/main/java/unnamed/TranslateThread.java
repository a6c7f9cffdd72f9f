/*
 * Runs one translation pass off the main thread. It loads the page, then translates each entry
 * from its original text when it has one, and keeps only results that differ from the current
 * text. The kept items and their texts, in matching order, go to the callback together with any
 * exception, after the page is freed.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Translates the mode's strings with one page, stopping when the run is cancelled, and hands the
 * translations to the callback.
 */
final class TranslateThread extends Thread {

    private final TranslateDialog owner;
    private final TranslationPage page;
    private final TranslateCallback callback;
    private final ArrayList<TranslationItem> entries;

    TranslateThread(TranslateDialog owner, TranslationPage page, TranslateCallback callback,
            ArrayList<TranslationItem> entries) {
        this.owner = owner;
        this.page = page;
        this.callback = callback;
        this.entries = entries;
    }

    @Override
    public void run() {
        ArrayList<TranslationItem> done = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        Exception error = null;
        // The line-by-line choice is copied before reload so the page sees it for the whole run.
        page.lineByLine = owner.checkBox.isChecked();
        // Clearing running from elsewhere, or setting owner.cancelled, stops the loop before the
        // next item.
        TranslateState.running = true;
        try {
            page.reload();
            for (TranslationItem item : entries) {
                if (owner.cancelled || !TranslateState.running) {
                    break;
                }
                // Starting from the original means a second run translates the untouched string
                // rather than an earlier translation.
                String source = item.original != null ? item.original : item.text;
                String text = TranslateDialog.translate(owner, source, page);
                // A null or unchanged result is dropped from both lists together, so index i of
                // done always matches index i of texts.
                if (text != null && !text.equals(item.text)) {
                    done.add(item);
                    texts.add(text);
                }
            }
        } catch (Exception e) {
            error = e;
        } finally {
            // This still runs after an exception, and the callback comes after it, so results
            // gathered before the error are still applied.
            page.reset();
            TranslateState.running = false;
        }
        callback.done(done, texts, error);
    }
}
