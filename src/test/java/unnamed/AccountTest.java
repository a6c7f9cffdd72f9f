/*
 * Drives the account dialogs reached from Main's account entry against an AccountServerStub
 * started in setUp and stopped in tearDown. The helpers look up fields and buttons on whichever
 * dialog OpenFromMain.shownDialog returns, so each step acts on the dialog currently on top.
 * Requests that reach the server finish off the main thread, so tests wait with waitFor for an
 * error, a toast or a dialog change. Checks that fail locally are asserted at once. Login state
 * lives in static AccountApi fields and in App.preferences, so setUp clears it before each test.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.shownDialog;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;

/**
 * The account jobs from Main's account entry, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AccountServerStub server;
    private Main main;

    @Before
    public void setUp() throws Exception {
        // Logging out and clearing the username keeps one test's session from carrying into the
        // next.
        AccountApi.logout();
        AccountApi.setUsername(null);
        // A new process: the panel loads the billing settings again.
        java.lang.reflect.Field firstShow = MemberDialog.class.getDeclaredField("firstShow");
        firstShow.setAccessible(true);
        firstShow.set(null, true);
        server = AccountServerStub.start();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The generic findViewById infers TextInputLayout from the return type, so no cast is needed.
     */
    private static TextInputLayout field(int id) {
        return shownDialog().findViewById(id);
    }

    private static void fill(int id, String text) {
        field(id).getEditText().setText(text);
    }

    private static void click(int id) {
        shownDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String error(int id) {
        // Returns null when the current dialog has no such field, so waitFor can poll this while
        // one dialog is being swapped for another without throwing.
        CharSequence error = shownDialog().findViewById(id) == null ? null : field(id).getError();
        return error == null ? null : error.toString();
    }

    private Dialog openLogin() {
        shadowOf(main).clickMenuItem(R.string.account);
        ShadowLooper.idleMainLooper();
        // The login dialog is recognised by its register link, id0185.
        assertNotNull(shownDialog().findViewById(R.id.id0185));
        return shownDialog();
    }

    /** Registers from the login's register link; the login reopens filled with the new account. */
    private void register(String name, String email, String password) throws Exception {
        Dialog login = openLogin();
        click(R.id.id0185);
        fill(R.id.id017f, name);
        fill(R.id.register_email, email);
        fill(R.id.id0180, password);
        fill(R.id.id0181, password);
        click(R.id.id0026);
        // Success closes the register form and opens a new login dialog, different from the first
        // but also holding id0185; waiting for it means the server request has finished.
        waitFor(() -> shownDialog() != null && shownDialog() != login && shownDialog().findViewById(R.id.id0185) != null);
        assertEquals(main.getString(R.string.str031f), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLogInBindsTheDevice() throws Exception {
        register("alice_1", "alice@example.org", "secret77");
        // The reopened login is already filled with the new name and password, so pressing id0026
        // logs in directly.
        assertEquals("alice_1", field(R.id.id017f).getEditText().getText().toString());
        assertEquals("secret77", field(R.id.id0180).getEditText().getText().toString());
        Dialog login = shownDialog();
        click(R.id.id0026);
        waitFor(() -> shadowOf(login).hasBeenDismissed());
        assertTrue(AccountApi.isLoggedIn());
        assertFalse(AccountApi.hasNetwork());
        assertEquals("alice_1", main.toolbarView.getSubtitle().toString());
        // Logging in stores this device's id under machPrefKey.
        assertEquals(BindAccountDialog.getDeviceId(), App.preferences.getString(BindAccountDialog.machPrefKey, null));
        assertEquals(main.getString(R.string.str02f9), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginErrorsAndShortFields() throws Exception {
        register("bob_22", "bob@example.org", "password1");
        fill(R.id.id0180, "wrongpass");
        click(R.id.id0026);
        // A wrong password is reported by the server, so the error appears only after the request
        // returns.
        waitFor(() -> error(R.id.id0180) != null);
        assertEquals(main.getString(R.string.str02f7), error(R.id.id0180));
        fill(R.id.id017f, "nobody");
        click(R.id.id0026);
        waitFor(() -> error(R.id.id017f) != null);
        // An unknown plain name and an unknown email-shaped name get different messages, str02fa
        // and str02f5, so both forms are accepted as the login name.
        assertEquals(main.getString(R.string.str02fa), error(R.id.id017f));
        fill(R.id.id017f, "nobody@example.org");
        click(R.id.id0026);
        waitFor(() -> error(R.id.id017f) != null);
        assertEquals(main.getString(R.string.str02f5), error(R.id.id017f));
        // Refused before any request: the errors show at once.
        fill(R.id.id017f, "bob");
        click(R.id.id0026);
        // The error is read without waitFor, so "bob" is refused before any request is sent.
        assertEquals(main.getString(R.string.str032c), error(R.id.id017f));
        fill(R.id.id017f, "bob_22");
        fill(R.id.id0180, "short");
        click(R.id.id0026);
        // "short" and "has space" are also refused locally, each with its own message.
        assertEquals(main.getString(R.string.str030c), error(R.id.id0180));
        fill(R.id.id0180, "has space");
        click(R.id.id0026);
        assertEquals(main.getString(R.string.str030b), error(R.id.id0180));
        assertFalse(AccountApi.isLoggedIn());
    }

    @Test
    public void registerFormRefusesBadFieldsAndTakenNames() throws Exception {
        register("carol", "carol@example.org", "password1");
        click(R.id.id0185);
        fill(R.id.id017f, "ca rol");
        // The error shows as soon as the text is set, with no button pressed, so the name is
        // checked as it changes.
        assertEquals(main.getString(R.string.str032b), error(R.id.id017f));
        fill(R.id.id017f, "carl");
        fill(R.id.register_email, "not-an-email");
        fill(R.id.id0180, "password1");
        fill(R.id.id0181, "password2");
        click(R.id.id0026);
        assertEquals(main.getString(R.string.str02e8), error(R.id.register_email));
        fill(R.id.register_email, "carl@example.org");
        click(R.id.id0026);
        // Once the email is well formed, the password and confirmation that differ are the next
        // thing refused.
        assertEquals(main.getString(R.string.str02e3), error(R.id.id0181));
        fill(R.id.id0181, "password1");
        fill(R.id.id017f, "carol");
        click(R.id.id0026);
        waitFor(() -> error(R.id.id017f) != null);
        // "carol" is already registered, so only the server can refuse it, and the test waits for
        // the reply.
        assertEquals(main.getString(R.string.str0329), error(R.id.id017f));
        fill(R.id.id017f, "carl");
        fill(R.id.register_email, "carol@example.org");
        click(R.id.id0026);
        waitFor(() -> error(R.id.register_email) != null);
        // A new name with a registered email is likewise refused by the server.
        assertEquals(main.getString(R.string.str02e7), error(R.id.register_email));
    }

    @Test
    public void sessionIsRestoredAtStartUnlessTheDeviceChanged() throws Exception {
        register("dave", "dave@example.org", "password1");
        Dialog login = shownDialog();
        click(R.id.id0026);
        waitFor(() -> shadowOf(login).hasBeenDismissed());
        // A new start of the app: only the preferences remain.
        AccountApi.clearToken();
        AccountApi.setUsername(null);
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        // Main's start restores the session from preferences in the background, so the test waits
        // for both the nickname and the logged-in state.
        waitFor(() -> AccountApi.getNickname() != null && AccountApi.isLoggedIn());
        assertEquals("dave", again.toolbarView.getSubtitle().toString());
        // An edited session claiming VIP and a far expiry, the server away: no VIP, no membership.
        String[] user = App.preferences.getStringArray(AccountApi.userPrefKey);
        // The stored array has six entries; the edited copy has eight, with an expiry of
        // Long.MAX_VALUE inserted at index 3 and "true" at index 6.
        App.preferences.edit().put(AccountApi.userPrefKey, new String[]{user[0], user[1], user[2],
                String.valueOf(Long.MAX_VALUE), user[3], user[4], "true", user[5]}).commit();
        server.stop();
        AccountApi.clearToken();
        Robolectric.buildActivity(Main.class).setup();
        ShadowLooper.idleMainLooper();
        // With the server stopped, the edited session gains neither VIP nor network state.
        assertFalse(AccountApi.isVip() || AccountApi.hasNetwork());
        // The original entries are put back so the device check below starts from the real
        // session.
        App.preferences.edit().put(AccountApi.userPrefKey, user).commit();

        // Replaces the device id stored under machPrefKey; on the next start the session is
        // dropped, the subtitle becomes str0306, toast str02f8 shows, the login dialog opens and
        // the stored token is removed.
        App.preferences.edit().putString(BindAccountDialog.machPrefKey, "0000000000000000").commit();
        AccountApi.clearToken();
        Main moved = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(AccountApi.isLoggedIn());
        assertEquals(moved.getString(R.string.str0306), moved.toolbarView.getSubtitle().toString());
        assertEquals(moved.getString(R.string.str02f8), ShadowToast.getTextOfLatestToast());
        assertNotNull(shownDialog().findViewById(R.id.id0185));
        assertNull(App.preferences.getString(AccountApi.tokenPrefKey, null));
    }

    @Test
    public void recoveryByEmailCodeMailsANewPassword() throws Exception {
        register("erin", "erin@example.org", "password1");
        // id018a on the login dialog opens recovery, which reuses the id017f and id0180 fields for
        // name and email.
        click(R.id.id018a);
        fill(R.id.id017f, "erin");
        fill(R.id.id0180, "other@example.org");
        click(R.id.id0026);
        // A name paired with the wrong email is refused with toast str0325, and the verify dialog
        // stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(main.getString(R.string.str0325)));
        Dialog verify = shownDialog();
        fill(R.id.id0180, "erin@example.org");
        click(R.id.id0026);
        // With the right email, the server records a code for "erin" and a message dialog replaces
        // the verify dialog.
        waitFor(() -> server.sentCodes.containsKey("erin") && shownDialog() != verify);
        assertEquals(main.getString(R.string.str0324), ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        shownDialog().dismiss();
        fill(R.id.id0181, "12345");
        click(R.id.id0027);
        // "12345" is refused locally with str02e0 and sent to no one.
        assertEquals(main.getString(R.string.str02e0), error(R.id.id0181));
        fill(R.id.id0181, String.valueOf(server.sentCodes.get("erin")));
        click(R.id.id0027);
        waitFor(() -> shadowOf(verify).hasBeenDismissed());
        // The message after a good code includes AccountApi.getRetryTimeText().
        assertEquals(main.getString(R.string.str02e2, AccountApi.getRetryTimeText()),
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        shownDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("erin", field(R.id.id017f).getEditText().getText().toString());
        Dialog login = shownDialog();
        // The new password is the one the server recorded for "erin", which proves the mailed
        // password works for login.
        fill(R.id.id0180, server.sentPasswords.get("erin"));
        click(R.id.id0026);
        waitFor(() -> shadowOf(login).hasBeenDismissed());
        assertTrue(AccountApi.isLoggedIn());
    }

    /** Registers and logs in, then opens the account panel from the entry. */
    private Dialog openPanel(String name) throws Exception {
        register(name, name + "@example.org", "password1");
        Dialog login = shownDialog();
        click(R.id.id0026);
        waitFor(() -> shadowOf(login).hasBeenDismissed());
        // Opening the account entry while logged in shows the panel instead of the login dialog.
        shadowOf(main).clickMenuItem(R.string.account);
        ShadowLooper.idleMainLooper();
        return shownDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Calls the popup's listener directly with the chosen item, as a tap on that entry would.
     */
    private static void pickMenu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void panelShowsCopiesRefreshesAndRenames() throws Exception {
        Dialog panel = openPanel("frank");
        assertEquals("frank", text(panel, R.id.id0187));
        assertEquals("frank", text(panel, R.id.id018a));
        assertEquals("frank@example.org", text(panel, R.id.id018b));
        assertEquals(main.getString(R.string.str0307), text(panel, R.id.id018c));
        assertEquals(AccountApi.dateFormat.format(AccountApi.getCreatedTime()), text(panel, R.id.id018d));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A click on id0176 copies the name, and a long click on id0177 copies the email; a plain
        // click on id0177 opens the email editor further down.
        click(R.id.id0176);
        assertEquals("frank", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        panel.findViewById(R.id.id0177).performLongClick();
        assertEquals("frank@example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.id0173);
        Dialog rename = shownDialog();
        ((EditText) rename.findViewById(R.id.id006f)).setText("Frankie");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(rename).hasBeenDismissed());
        // After the rename, the panel and the toolbar subtitle both show the new nickname.
        assertEquals("Frankie", text(panel, R.id.id018a));
        assertEquals("Frankie", main.toolbarView.getSubtitle().toString());

        click(R.id.id0177);
        Dialog email = shownDialog();
        ((EditText) email.findViewById(R.id.id006f)).setText("frank@mail.example.org");
        press(email, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(email).hasBeenDismissed());
        assertEquals("frank@mail.example.org", text(panel, R.id.id018b));

        // The subtitle is cleared first, so the wait below proves the negative button reloaded it
        // from the server.
        main.toolbarView.setSubtitle("");
        press(panel, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "Frankie".contentEquals(main.toolbarView.getSubtitle()));
        // The negative button refreshes the panel without closing it.
        assertTrue(panel.isShowing());
    }

    @Test
    public void credentialsChangeThenLogOut() throws Exception {
        Dialog panel = openPanel("grace");
        // The neutral button opens a popup menu; str02dc in it opens the credentials form.
        press(panel, DialogInterface.BUTTON_NEUTRAL);
        pickMenu(R.string.str02dc);
        fill(R.id.id017f, "grace_h");
        fill(R.id.id0180, "grace_h");
        fill(R.id.id0181, "grace_h");
        click(R.id.id0026);
        // A new password equal to the name is refused with str02e4.
        assertEquals(main.getString(R.string.str02e4), error(R.id.id0180));
        fill(R.id.id0180, "newpass99");
        // The mismatch error on the confirmation updates as the fields change and clears once both
        // match.
        assertEquals(main.getString(R.string.str02e3), error(R.id.id0181));
        fill(R.id.id0181, "newpass99");
        assertNull(error(R.id.id0181));
        Dialog change = shownDialog();
        click(R.id.id0026);
        // Changing the credentials logs the account out and opens the login dialog, filled with
        // the new name.
        waitFor(() -> shadowOf(change).hasBeenDismissed() && shownDialog() != null);
        assertEquals(main.getString(R.string.str02de), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountApi.isLoggedIn());
        assertSame(ThemeManager.iconMenuButton, main.toolbarView.getNavigationIcon());
        assertEquals("grace_h", field(R.id.id017f).getEditText().getText().toString());
        Dialog login = shownDialog();
        fill(R.id.id0180, "newpass99");
        click(R.id.id0026);
        waitFor(() -> shadowOf(login).hasBeenDismissed());
        assertTrue(AccountApi.isLoggedIn());

        shadowOf(main).clickMenuItem(R.string.account);
        ShadowLooper.idleMainLooper();
        press(shownDialog(), DialogInterface.BUTTON_NEUTRAL);
        // While the menu from the neutral button is open, the navigation icon becomes
        // iconOkButton; logging out restores iconMenuButton.
        assertSame(ThemeManager.iconOkButton, main.toolbarView.getNavigationIcon());
        pickMenu(R.string.str02fb);
        assertFalse(AccountApi.isLoggedIn());
        assertSame(ThemeManager.iconMenuButton, main.toolbarView.getNavigationIcon());
        assertEquals(main.getString(R.string.str0306), main.toolbarView.getSubtitle().toString());
        assertNotNull(shownDialog().findViewById(R.id.id0185));
    }

    @Test
    @Config(qualifiers = "zh")
    public void plansLoadPaymentStaysUnpaidAndCodesAreRefused() throws Exception {
        Dialog panel = openPanel("heidi");
        click(R.id.id0175);
        Dialog options = shownDialog();
        // Under the "zh" qualifier the options dialog hides id0029, and id0026 leads to the plan
        // list; the store test below sees the reverse.
        assertEquals(android.view.View.GONE, options.findViewById(R.id.id0029).getVisibility());
        click(R.id.id0026);
        waitFor(() -> shownDialog() != options && shownDialog().findViewById(R.id.id00b1) != null);
        Dialog plans = shownDialog();
        ViewGroup list = plans.findViewById(R.id.id00b1);
        // The plan list holds two entries; the second, "VIP, 1 year", is selected before paying.
        assertEquals(2, list.getChildCount());
        assertEquals("VIP, 1 year", ((AppCompatRadioButton) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        press(plans, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getString(R.string.payment_not_completed).equals(ShadowToast.getTextOfLatestToast()));
        // WeChat is not installed: its route ends in an error.
        press(plans, DialogInterface.BUTTON_NEGATIVE);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error != plans && error.isShowing() && error.findViewById(R.id.id00b1) == null);
        error.dismiss();
        plans.dismiss();

        click(R.id.id0027);
        Dialog code = shownDialog();
        ((EditText) code.findViewById(R.id.id006f)).setText("ABC");
        press(code, DialogInterface.BUTTON_POSITIVE);
        // "ABC" is refused locally with str0313.
        assertEquals(main.getString(R.string.str0313), ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.id006f)).setText("abcdefghijklmnopqrstuvwxyz012345");
        press(code, DialogInterface.BUTTON_POSITIVE);
        // A 32-character code goes to the server, which refuses it with str0317; the dialog stays
        // open and the membership text is still str0307.
        waitFor(() -> main.getString(R.string.str0317).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.isShowing());
        assertFalse(AccountApi.hasNetwork());
        assertEquals(main.getString(R.string.str0307), text(panel, R.id.id018c));
    }

    @Test
    public void storePurchaseStaysUnpaid() throws Exception {
        openPanel("ivan");
        click(R.id.id0175);
        Dialog options = shownDialog();
        // Outside "zh" the options dialog hides id0026, and id0028 opens the product list.
        assertEquals(android.view.View.GONE, options.findViewById(R.id.id0026).getVisibility());
        click(R.id.id0028);
        waitFor(() -> shownDialog() != options && shownDialog().findViewById(R.id.id00b1) != null);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        // Even a paid purchase grants nothing: the account server refuses its report.
        BillingService.setPaid(true);
        Dialog products = shownDialog();
        press(products, DialogInterface.BUTTON_POSITIVE);
        BillingService.setPaid(false);
        // A progress dialog may show first: wait for the one that carries the server's answer.
        waitFor(() -> shownDialog() != products && shownDialog().findViewById(android.R.id.message) != null
                && ((TextView) shownDialog().findViewById(android.R.id.message)).length() > 0);
        // The message must be purchase_refused formatted with 2040.
        assertEquals(main.getString(R.string.purchase_refused, 2040),
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(AccountApi.hasNetwork());
        shownDialog().dismiss();
        products.dismiss();
        click(R.id.id0029);
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        // id0029 followed by the negative button opens the store page for this app's package.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** A keystore tapped in a pane asks the server for its key pair: log in first, then "VIP only". */
    @Test
    public void keystoreToSigningKeyStopsAtTheVipGate() throws Exception {
        java.io.File dir = OpenFromMain.folder(main, "keystores");
        // Three bytes are enough to give the file a keystore name; its content is never checked.
        java.nio.file.Files.write(new java.io.File(dir, "release.jks").toPath(), new byte[]{1, 2, 3});
        Main files = OpenFromMain.start(dir);
        OpenFromMain.tap(files, "release.jks");
        Dialog form = shownDialog();
        // The form's three EditTexts share one parent, found through the first EditText, and all
        // three are filled.
        android.view.ViewGroup fields = (android.view.ViewGroup) OpenFromMain.find(form.getWindow().getDecorView(), EditText.class).getParent();
        for (int i = 0; i < 3; i++) {
            ((EditText) fields.getChildAt(i)).setText("pass" + i);
        }
        press(form, DialogInterface.BUTTON_POSITIVE);
        // Logged out, the form refuses with toast str0200 and opens the login dialog.
        assertEquals(main.getString(R.string.str0200), ShadowToast.getTextOfLatestToast());
        assertNotNull(shownDialog().findViewById(R.id.id0185));
        shownDialog().dismiss();
        openPanel("judy").dismiss();
        press(form, DialogInterface.BUTTON_POSITIVE);
        // Logged in but without VIP, the server's reply gives toast str00c2, the form stays open
        // and no release.key is written to the keys directory.
        waitFor(() -> main.getString(R.string.str00c2).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        assertFalse(new java.io.File(KeyManager.getKeysDirectory(), "release.key").exists());
    }
}
