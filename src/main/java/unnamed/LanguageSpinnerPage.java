/*
 * A translation page driven by a script run through ResourceLoader, which fills LanguageOptions
 * with parallel lists of language names and codes. The constructor runs the named entry once and
 * takes the title from the request channel. refresh() clears the lists, runs the default entry to
 * refill them and rebuilds both spinners. translate() queues the text and both codes as replies,
 * runs the named entry again and returns the next message, or throws whatever error the script
 * left in options. Saved names from the preferences src_lan and tar_lan pick the initial
 * selections.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import bin.mt.apk.TranslationMode;
import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.IOException;

public final class LanguageSpinnerPage extends TranslationPage {
    /**
     * Read once, when the class loads; these are language names, not codes.
     */
    static String defaultLeft;
    static String defaultRight;
    Spinner leftSpinner;
    Spinner rightSpinner;
    final LanguageOptions options = new LanguageOptions(this);
    private ResourceLoader session;
    private String title;
    private View leftView;
    private View rightView;

    static {
        defaultLeft = App.preferences.getString("src_lan", (String) null);
        defaultRight = App.preferences.getString("tar_lan", (String) null);
    }

    /**
     * A null or unknown name falls back to position 0; e.g. a saved name missing from leftNames
     * gives indexOf -1, so the first item is selected.
     */
    private void restoreSelection() {
        int left = defaultLeft == null ? 0 : this.options.leftNames.indexOf(defaultLeft);
        this.leftSpinner.setSelection(left == -1 ? 0 : left);
        int right = defaultRight == null ? 0 : this.options.rightNames.indexOf(defaultRight);
        this.rightSpinner.setSelection(right == -1 ? 0 : right);
    }

    protected LanguageSpinnerPage(TranslationMode translationMode, byte[] data) throws IOException, InterruptedException {
        super(translationMode);
        this.session = new ResourceLoader(data, this.options);
        // The entry must run before the message is read, since the title comes from the script's
        // reply.
        this.session.runNamed("");
        this.title = this.session.manager.request.getMessage().getString();
        this.leftView = translationMode.inflate(R.layout.layout00bf);
        ((TextView) this.leftView.findViewById(R.id.id0187)).setText(R.string.str0295);
        this.leftSpinner = (Spinner) this.leftView.findViewById(R.id.id0161);
        this.rightView = translationMode.inflate(R.layout.layout00bf);
        ((TextView) this.rightView.findViewById(R.id.id0187)).setText(R.string.str02b3);
        this.rightSpinner = (Spinner) this.rightView.findViewById(R.id.id0161);
        // Both spinners exist before refresh() fills them. Listeners are attached afterwards, so
        // the adapter swap and restored selection happen before either has a listener.
        refresh();
        SpinnerListener spinnerListener = new SpinnerListener(this);
        this.leftSpinner.setOnItemSelectedListener(spinnerListener);
        this.rightSpinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    public final void refresh() throws IOException, InterruptedException {
        String[] strArr;
        // All four lists are emptied so the script's additions replace, not extend, the old
        // options.
        this.options.leftNames.clear();
        this.options.rightNames.clear();
        this.options.leftCodes.clear();
        this.options.rightCodes.clear();
        this.session.runDefault();
        if (this.options.leftNames.size() > 0) {
            String[] strArr2 = new String[this.options.leftNames.size()];
            this.options.leftNames.toArray(strArr2);
            this.leftSpinner.setEnabled(true);
            strArr = strArr2;
        } else {
            // An empty list shows one placeholder and disables the spinner, which makes isReady()
            // report false.
            strArr = new String[]{"----"};
            this.leftSpinner.setEnabled(false);
        }
        this.leftSpinner.setAdapter(new ArrayAdapter(this.mode, R.layout.layout00bc, strArr));
        String[] strArr3;
        if (this.options.rightNames.size() > 0) {
            String[] strArr4 = new String[this.options.rightNames.size()];
            this.options.rightNames.toArray(strArr4);
            this.rightSpinner.setEnabled(true);
            strArr3 = strArr4;
        } else {
            strArr3 = new String[]{"----"};
            this.rightSpinner.setEnabled(false);
        }
        this.rightSpinner.setAdapter(new ArrayAdapter(this.mode, R.layout.layout00bc, strArr3));
        restoreSelection();
    }

    @Override
    public final String translate(String str) throws IOException, InterruptedException {
        try {
            // A spinner position indexes the codes list alongside the names list it displays.
            String str2 = (String) this.options.leftCodes.get(this.leftSpinner.getSelectedItemPosition());
            String str3 = (String) this.options.rightCodes.get(this.rightSpinner.getSelectedItemPosition());
            Request<Response> request = this.session.manager.request;
            Response response = new Response();
            response.set(str);
            // Three replies are queued in order: text, source code, target code.
            request.reply(response);
            Response response2 = new Response();
            response2.set(str2);
            request.reply(response2);
            Response response3 = new Response();
            response3.set(str3);
            request.reply(response3);
            // Cleared first so an error from an earlier call is not reported again.
            this.options.error = null;
            this.session.runNamed("");
            if (this.options.error != null) {
                // The pending message is read and discarded before the error is thrown.
                request.getMessage();
                throw new Exception(this.options.error);
            }
            return request.getMessage().getString();
        } catch (Throwable th) {
            // Lets the exception built from the script's error, and any other throwable, leave a
            // method that declares only IOException and InterruptedException.
            throw sneakyThrow(th);
        }
    }

    @Override
    @SuppressLint({"CutPasteId"})
    public final void addTo(TableLayout tableLayout) {
        // Reapplies the saved names each time the page is shown, since the defaults may have
        // changed since construction.
        restoreSelection();
        tableLayout.addView(this.leftView);
        tableLayout.addView(this.rightView);
    }

    @Override
    public final boolean isReady() {
        // Not ready while either side shows the placeholder, or when both sides hold the same
        // code.
        if (!(this.leftSpinner.isEnabled() && this.rightSpinner.isEnabled())) {
            return false;
        }
        return !((String) this.options.leftCodes.get(this.leftSpinner.getSelectedItemPosition())).equals((String) this.options.rightCodes.get(this.rightSpinner.getSelectedItemPosition()));
    }

    @Override
    protected final String getTitle() {
        return this.title;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged; the return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
