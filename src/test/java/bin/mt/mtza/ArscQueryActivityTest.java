/*
 * Opens a resources.arsc built by ArscEditorTest.makeArsc through Main's chooser and checks the
 * lookup activity, its settings screen and the floating window service against it. The activity
 * loads the table in the background, so the test waits for table before querying. The all-configs
 * choice made in the settings shows in later lookups, and the service is started with the same
 * intent, so it reads the same file.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import bin.mt.arsc.ArscEditorTest;

/**
 * The read-only lookup on a resources.arsc made by aapt: queries by name and ID, its setting and
 * the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class ArscQueryActivityTest {

    /**
     * Holds the generated arsc file; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Types query, presses the go button and returns every result row, one per line, so one
     * comparison covers the whole result list.
     */
    static String lookUp(ArscQueryActivity a, String query) {
        a.queryInput.setText(query);
        a.findViewById(R.id.arsc_query_go).performClick();
        ListView list = a.findViewById(R.id.arsc_query_results);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(list.getAdapter().getItem(i)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void answersQueriesByNameAndIdWithTheirValues() throws Exception {
        Intent intent = OpenFromMain.open(ArscEditorTest.makeArsc(tmp.getRoot()), R.string.resource_lookup);
        ArscQueryActivity a = Robolectric.buildActivity(ArscQueryActivity.class, intent).setup().get();
        // waitFor idles the looper until table is set and fails after a minute.
        OpenFromMain.waitFor(() -> a.table != null);
        String hello = lookUp(a, "string/hello");
        assertTrue(hello, hello.endsWith("string/hello = Hello world\n"));
        // The first ten characters of the result are the resource ID, so looking it up must give
        // the same text, as must the fully qualified @package:type/name form.
        String id = hello.substring(0, 10);
        assertEquals(hello, lookUp(a, id));
        assertEquals(hello, lookUp(a, "@com.example.demo:string/hello"));
        assertTrue(lookUp(a, "style/Child").contains("0x01010098: #ffff0000"));
        assertEquals(a.getString(R.string.nothing_found) + "\n", lookUp(a, "string/none"));

        ArscQuerySettings settings = Robolectric.buildActivity(ArscQuerySettings.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.arsc_query_all_configs)).setChecked(true);
        settings.findViewById(R.id.arsc_query_close).performClick();
        // Closing the settings finishes them, and the all-configs choice now adds the -de variant
        // to a bare-name lookup.
        assertTrue(settings.isFinishing());
        assertTrue(lookUp(a, "hello").contains("string/hello [-de] = Hallo Welt"));

        ArscFloatWindowService service = Robolectric.buildService(ArscFloatWindowService.class, intent).create().startCommand(0, 1).get();
        service.input.setText("string/bye");
        service.input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(service.result.getText().toString().endsWith("string/bye = Goodbye"));
        assertTrue(ArscFloatWindowService.names(a.table).contains("style/Child"));
        service.window.findViewById(R.id.arsc_float_close).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The close button makes the service stop itself once the looper has run what it posts.
        assertTrue(org.robolectric.Shadows.shadowOf(service).isStoppedBySelf());
    }
}
