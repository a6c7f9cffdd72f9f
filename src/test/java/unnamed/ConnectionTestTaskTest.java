/*
 * Drives ImportSettingsTask against a TestFtpServer that each test starts on its own, and reads
 * back the text of the dialog the task ends with. The before-method creates a "pub" folder in the
 * server's home so the good-settings run has a real folder to open. The after-method stops the
 * server. Tests check the success text, the errors for a wrong password, a missing folder and a
 * port that is not a number, and that the server's open connection count falls back to zero.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.*;


import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Testing a connection (ImportSettingsTask) against a local FTP server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTestTaskTest {
    TestFtpServer server;
    DialogHost host;

    @Before
    public void start() throws Exception {
        server = new TestFtpServer();
        new File(server.home, "pub").mkdir();
        host = Robolectric.buildActivity(Main.class).setup().get().host;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the task and returns the text of the dialog it ends with. */
    String run(String port, String user, String password, String path) throws Exception {
        new ImportSettingsTask(host, "127.0.0.1", port, user, password, path).execute();
        // The task reports through a dialog, so this waits until one is shown before message()
        // reads its text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return message();
    }

    @Test
    public void goodSettingsConnectAndTheConnectionCloses() throws Exception {
        assertEquals(host.getString(R.string.str0107), run(String.valueOf(server.port), "user", "pass", "/pub"));
        // The count reaching zero shows that the task closed its session after a successful check.
        waitFor(() -> server.connections() == 0);
    }

    @Test
    public void badPasswordAndBadFolderAreReported() throws Exception {
        assertTrue(run(String.valueOf(server.port), "user", "wrong", "/").startsWith(host.getString(R.string.str02f6) + ": "));
        // Clears the recorded dialogs so the next run's wait does not return at once on the dialog
        // left from this run.
        ShadowDialog.reset();
        String missing = run(String.valueOf(server.port), "user", "pass", "/missing");
        // A missing folder reports the server's own reply, and under the FTP standard a
        // file-unavailable reply starts with 550.
        assertTrue(missing, missing.startsWith("550"));
        waitFor(() -> server.connections() == 0);
        ShadowDialog.reset();
        // "port" cannot be parsed as a number, and this run ends in a third error prefix,
        // different from the password one.
        assertTrue(run("port", "user", "pass", "/").startsWith(host.getString(R.string.str0075) + ": "));
    }
}
