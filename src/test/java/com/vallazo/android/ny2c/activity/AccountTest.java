/*
 * Drives the app's account flows end to end under Robolectric. These are signing in, signing out
 * from the menu and the account link list, signing up, resetting a password, the onboarding pages,
 * and the server's device limit. Each test gets its own AppHost. Its start and next methods open
 * activities and return the next one started, its runUntil runs the app until a condition holds or
 * a time bound passes, and its server records each request path with its query. Failure replies
 * are reached three ways: no active network, feeding response callbacks bad replies directly, and
 * stopping the server with retries off.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.http.CustomHttpClient;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // @After runs even when a test throws, so the host is always stopped.
        host.stop();
    }

    /** Splash, config and guest session: the home page the app opens. */
    public static Activity home(AppHost host) throws Exception {
        // The launcher intent starts the app as the home screen would. The 20-second bound leaves
        // room for splash, config and the guest sign-in before the home page appears.
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return host.next(20000);
    }

    /** Signs in as a user does: start, home, the menu's Sign In, the form; returns the home page that follows. */
    public static Activity signIn(AppHost host, String email, String password) throws Exception {
        Activity home = home(host);
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(host.app);
        // A guest has user id "0", so a non-null user with any other id means someone is signed
        // in.
        boolean signedIn = app.user != null && !"0".equals(app.user.id);
        // Counted before the sign-in screen opens, so the wait below can look for exactly two more
        // guest session requests.
        long sessions = sessions(host);
        shadowOf(home).clickMenuItem(R.id.link_signin);
        SigninActivity signin = (SigninActivity) host.next(2000);
        // A signed-in user is signed out on create and again on resume: both guest sign-ins land first.
        if (signedIn) {
            assertTrue(host.runUntil(() -> sessions(host) == sessions + 2 && app.user != null && "0".equals(app.user.id), 10000));
            // A condition that never holds makes runUntil just keep the app running for 500 ms.
            // This lets late replies land before the form is filled.
            host.runUntil(() -> false, 500);
        }
        signin._emailText.setText(email);
        signin._passwordText.setText(password);
        signin._loginButton.performClick();
        // A successful sign-in opens the home page, which is returned here.
        return host.next(10000);
    }

    private static long sessions(AppHost host) {
        // Recorded requests hold the path and the query, so the path is matched as a prefix.
        return host.server.requests.stream().filter(r -> r.startsWith("/android/bin/signin_session.php")).count();
    }

    /** Title and message of the dialog on screen, or null. */
    public static String dialog() {
        AlertDialog d = latest();
        // Title and message are joined by one space, which is why the asserted strings read like
        // "Login Failed. You have entered an invalid email or password."
        return d == null ? null : ((TextView) d.findViewById(R.id.alertTitle)).getText() + " " + ((TextView) d.findViewById(android.R.id.message)).getText();
    }

    /** The last alert dialog shown that is still on screen (a player's fullscreen dialog may be above it). */
    private static AlertDialog latest() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scanning from the newest dialog skips any dialog that is not an alert and any alert
        // already dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        return null;
    }

    public static void press(int button) {
        latest().getButton(button).performClick();
        // Idling the main looper runs the work the click posts, such as dismissing the dialog or
        // starting an activity, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button that shows this text, as its android:onClick does. */
    private static void tap(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Android collects views whose text contains the given text, ignoring case. The first
        // match is clicked, and an empty result throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private java.util.List<String> requests(String path) {
        // Copied so that removeIf leaves the server's own request list untouched.
        java.util.List<String> all = new java.util.ArrayList<>(host.server.requests);
        all.removeIf(r -> !r.startsWith(path));
        return all;
    }

    private int count(String path) {
        return requests(path).size();
    }

    /**
     * The active network seen on first use, kept so that network(true) can restore it.
     */
    private NetworkInfo network;

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        // Off means no active network at all; on puts the saved one back.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    public static String b64(String text) {
        // Android's default flags break long output into lines and end it with a newline.
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /**
     * Text that dialog() returns after a failed form check: title and message joined by a space.
     */
    private static final String VALIDATION_ERROR = "Validation Error Please check the errors above the input fields and try again.";

    /**
     * Toast text expected when an action is tried with no active network.
     */
    private static final String NO_NETWORK = "Network Unavailable. Please make sure you are connected to a network and authorized to use data...";

    @Test
    public void signInFromTheMenu() throws Exception {
        shadowOf(home(host)).clickMenuItem(R.id.link_signin);
        SigninActivity signin = (SigninActivity) host.next(2000);
        signin._emailText.setText("ann@example");
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        // An address with no domain suffix fails the local check. A validation dialog shows and
        // the button stays usable.
        assertEquals(VALIDATION_ERROR, dialog());
        assertTrue(signin._loginButton.isEnabled());
        press(DialogInterface.BUTTON_POSITIVE);
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("short");
        signin._loginButton.performClick();
        // A five-character password gets the length error on its field and the same dialog.
        assertEquals("please enter between 6 and 32 alphanumeric characters", signin._passwordText.getError().toString());
        assertEquals(VALIDATION_ERROR, dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        // None of the rejected forms reached the server.
        assertEquals(0, count("/android/bin/signin.php"));

        // A well-formed but wrong password does reach the server, which turns it down.
        signin._passwordText.setText("secret2");
        signin._loginButton.performClick();
        // The button is disabled while the request is out and enabled again when the reply fails.
        assertFalse(signin._loginButton.isEnabled());
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Login Failed. You have entered an invalid email or password.", dialog());
        assertTrue(signin._loginButton.isEnabled());
        assertFalse(signin.progressDialog.isShowing());

        // With the right password, the next activity is the home page opened with pagenm "home",
        // and the sign-in screen finishes.
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        Activity home = host.next(10000);
        assertEquals("Sign In successful.", ShadowToast.getTextOfLatestToast());
        assertEquals("home", home.getIntent().getStringExtra("pagenm"));
        assertTrue(signin.isFinishing());
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(home);
        assertEquals("ann@example.org", app.user.email);
        // The signed-in user from the server's reply is not premium. It is saved as JSON under the
        // user key in the app's shared preferences.
        assertEquals(Integer.valueOf(0), app.user.premium);
        assertTrue(app.getSharedPreferences(app.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).getString("user", "").contains("ann@example.org"));
    }

    @Test
    public void signInReplies() throws Exception {
        // Started directly, without the home page, so no user is set before the checks below.
        SigninActivity signin = host.start(SigninActivity.class, new Intent());
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("secret1");
        // With no active network the tap only shows a toast: the button stays enabled and no
        // progress dialog remains.
        network(false);
        signin._loginButton.performClick();
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertTrue(signin._loginButton.isEnabled());
        assertFalse(signin.progressDialog.isShowing());

        // Three Base64 replies the callback must reject and one that is not Base64 at all. Each
        // must end in the same failed-login dialog.
        for (String reply : new String[] {b64("error"), b64("invalid"), b64("<html>busy</html>"), "error"}) {
            // Disabled first, so the assertion shows that the callback enables it again.
            signin._loginButton.setEnabled(false);
            new PostSigninCallback(signin).onStringLoaded(reply);
            assertEquals(reply, "Login Failed. You have entered an invalid email or password.", dialog());
            assertTrue(signin._loginButton.isEnabled());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // None of the bad replies set a user.
        assertNull(KatapyChannelApplication.getInstance(signin).user);

        network(true);
        // With the server stopped and retries off, the real request fails quickly. It reaches the
        // client's failure path: a toast, the failed-login dialog and a dismissed progress dialog.
        host.server.stop();
        CustomHttpClient.client.setMaxRetriesAndTimeout(0, 0);
        signin._loginButton.performClick();
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Signin unsuccessful.", ShadowToast.getTextOfLatestToast());
        assertEquals("Login Failed. You have entered an invalid email or password.", dialog());
        assertFalse(signin.progressDialog.isShowing());
    }

    /** Signed out: the server was told, cookies and the saved user are gone, and the guest session is signed in. */
    private void assertSignedOut() throws Exception {
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(host.app);
        // The sign-in screen signs out on create and again on resume: both guest sign-ins must land.
        assertTrue(host.runUntil(() -> count("/android/bin/signin_session.php") == 2 && app.user != null && "0".equals(app.user.id), 10000));
        // Half a second more, so any reply still on its way lands before the checks.
        host.runUntil(() -> false, 500);
        // The sign-out request carries the old user as Base64 JSON in its user parameter, read up
        // to the first & sign. For user=XYZ&..., the decoded XYZ must hold the signed-in email.
        String sent = requests("/android/bin/signout.php").get(0);
        String user = new String(Base64.decode(sent.substring(sent.indexOf("user=") + 5, sent.indexOf('&')), Base64.DEFAULT));
        assertTrue(user, user.contains("\"email\":\"ann@example.org\""));
        // The session cookie the test added before signing out must be gone.
        for (cz.msebera.android.httpclient.cookie.Cookie cookie : CustomHttpClient.cookieStore.getCookies()) assertFalse("ann".equals(cookie.getValue()));
        // The saved user is now the guest, with id "0".
        assertTrue(app.getSharedPreferences(app.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).getString("user", "").contains("\"id\":\"0\""));
    }

    @Test
    public void signOutFromTheMenuAndTheLinkRow() throws Exception {
        Activity home = signIn(host, "ann@example.org", "secret1");
        // The added cookie and the cleared request log let assertSignedOut see only what this
        // sign-out does. Its check for exactly two guest sessions relies on the clear.
        CustomHttpClient.cookieStore.addCookie(new BasicClientCookie("session", "ann"));
        host.server.requests.clear();
        shadowOf(home).clickMenuItem(R.id.link_signout);
        assertTrue(home.isFinishing());
        // peek reads the started intent without taking it off Robolectric's queue.
        // FLAG_ACTIVITY_CLEAR_TOP must be set on it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(host.app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SigninActivity signin = (SigninActivity) host.next(2000);
        assertSignedOut();

        // Signs in again, so that the second sign-out can go through the account link list instead
        // of the menu.
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        host.next(10000);
        CustomHttpClient.cookieStore.addCookie(new BasicClientCookie("session", "ann"));
        host.server.requests.clear();
        LinkviewActivity account = host.start(LinkviewActivity.class, new Intent().putExtra("linkfolder", "account"));
        // Row 1 of the account folder is Sign Out. Clicking it must open the sign-in screen and
        // sign out the same way.
        assertEquals("Sign Out", account._dynamicListView.getAdapter().getItem(1));
        account._dynamicListView.performItemClick(null, 1, 1);
        assertTrue(host.next(2000) instanceof SigninActivity);
        assertSignedOut();
    }

    private static void fill(SignupActivity signup, String email, String password, String again, boolean terms) {
        // Fills every sign-up field, sets the terms box as given, and submits the form.
        signup._nameText.setText("Bob");
        signup._emailText.setText(email);
        signup._passwordText.setText(password);
        signup._reEnterPasswordText.setText(again);
        signup._termsCheck.setChecked(terms);
        signup._signupButton.performClick();
    }

    @Test
    public void signUpFromTheMenu() throws Exception {
        shadowOf(home(host)).clickMenuItem(R.id.link_subscribe);
        SignupActivity signup = (SignupActivity) host.next(2000);
        // The two offer labels come from the config loaded at start.
        assertEquals("Monthly access", signup._offer1Label.getText().toString());
        assertEquals("Yearly access", signup._offer2Label.getText().toString());
        // Mismatched passwords and unchecked terms each fail locally, with an error on the field
        // and the validation dialog, so no subscribe request is sent.
        fill(signup, "bob@example.org", "secret2", "secret3", true);
        assertEquals("Passwords do not match!", signup._reEnterPasswordText.getError().toString());
        assertEquals(VALIDATION_ERROR, dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        fill(signup, "bob@example.org", "secret2", "secret2", false);
        assertEquals("Please agree to the privacy policy and terms", signup._termsCheck.getError().toString());
        assertEquals(VALIDATION_ERROR, dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("/android/bin/subscribe.php"));

        // The server refuses an email it already knows. The button and the progress dialog are
        // reset afterwards.
        fill(signup, "ann@example.org", "secret2", "secret2", true);
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Unable to process We were unable to process the request. An account with this email already exists.", dialog());
        assertTrue(signup._signupButton.isEnabled());
        assertFalse(signup.progressDialog.isShowing());
        press(DialogInterface.BUTTON_POSITIVE);

        // A new email succeeds: the welcome dialog shows and the new user is stored in the
        // application.
        fill(signup, "bob@example.org", "secret2", "secret2", true);
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Welcome to " + signup.getString(R.string.app_name) + " Thank you for subscribing to our service.", dialog());
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(signup);
        assertEquals("bob@example.org", app.user.email);
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK opens the user's account url in WebviewActivity with external_load set, and
        // the sign-up screen finishes.
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.user.url, page.getStringExtra("page"));
        assertTrue(app.user.url.startsWith("http://channel.example/account/"));
        assertTrue(page.getBooleanExtra("external_load", false));
        assertTrue(signup.isFinishing());

        // The new account then signs in with the same password and keeps the name entered at
        // sign-up.
        signIn(host, "bob@example.org", "secret2");
        assertEquals("Bob", app.user.name);
    }

    @Test
    public void signUpReplies() throws Exception {
        // home() runs splash, config and the guest session first; the sign-up screen is then
        // opened directly.
        home(host);
        SignupActivity signup = host.start(SignupActivity.class, new Intent());
        network(false);
        fill(signup, "bob@example.org", "secret2", "secret2", true);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertTrue(signup._signupButton.isEnabled());
        assertFalse(signup.progressDialog.isShowing());

        // Two Base64 replies and one that is not Base64 each end in the generic could-not-process
        // dialog.
        for (String reply : new String[] {b64("error"), b64("<html>busy</html>"), "error"}) {
            signup._signupButton.setEnabled(false);
            new PostSignupCallback(signup).onStringLoaded(reply);
            assertEquals(reply, "Unable to process Unfortunately we are not able to process your request at this time. Please try again later.", dialog());
            assertTrue(signup._signupButton.isEnabled());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // None of the bad replies opened the account page.
        assertNull(shadowOf(host.app).getNextStartedActivity());

        network(true);
        // Same server-stop path as for sign-in, ending in a toast and the same dialog.
        host.server.stop();
        CustomHttpClient.client.setMaxRetriesAndTimeout(0, 0);
        signup._signupButton.performClick();
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Signup failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Unable to process Unfortunately we are not able to process your request at this time. Please try again later.", dialog());
        assertFalse(signup.progressDialog.isShowing());
    }

    /**
     * Dialog text expected for every failed reset, whatever the cause.
     */
    private static final String RESET_FAILED = "Reset Failed. We were unable to reset your password at this time. Please try again later.";

    @Test
    public void resetPasswordFromSignIn() throws Exception {
        shadowOf(home(host)).clickMenuItem(R.id.link_signin);
        ((SigninActivity) host.next(2000))._forgotPasswordLink.performClick();
        ResetPasswordActivity reset = (ResetPasswordActivity) host.next(2000);
        // A value without an @ sign is refused locally with a field error, and the button stays
        // enabled.
        reset._emailText.setText("nobody");
        reset._resetButton.performClick();
        assertEquals("please enter a valid email address", reset._emailText.getError().toString());
        assertTrue(reset._resetButton.isEnabled());

        // A well-formed address the server does not know gives the not-found dialog. The button is
        // disabled while waiting for the reply.
        reset._emailText.setText("nobody@example.org");
        reset._resetButton.performClick();
        assertFalse(reset._resetButton.isEnabled());
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Not Found. We were unable to find an account with this email address.", dialog());
        assertTrue(reset._resetButton.isEnabled());
        press(DialogInterface.BUTTON_POSITIVE);

        // A known address succeeds, and OK leads back to the sign-in screen.
        reset._emailText.setText("ann@example.org");
        reset._resetButton.performClick();
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Reset Successful. Your password has been reset. Please check your emails for more details.", dialog());
        assertFalse(reset.progressDialog.isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.next(2000) instanceof SigninActivity);
        // Only two requests were sent, because the malformed address never reached the server.
        assertEquals(2, count("/android/bin/reset_password.php"));
    }

    @Test
    public void resetPasswordReplies() throws Exception {
        ResetPasswordActivity reset = host.start(ResetPasswordActivity.class, new Intent());
        reset._emailText.setText("ann@example.org");
        network(false);
        reset._resetButton.performClick();
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertTrue(reset._resetButton.isEnabled());
        assertFalse(reset.progressDialog.isShowing());

        for (String reply : new String[] {b64("error"), "error"}) {
            // Calling the listener directly with a Base64 reply and with a non-Base64 one both end
            // in the reset-failed dialog.
            new ResetPasswordResponseListener(reset).onStringLoaded(reply);
            assertEquals(RESET_FAILED, dialog());
            press(DialogInterface.BUTTON_POSITIVE);
        }

        network(true);
        host.server.stop();
        CustomHttpClient.client.setMaxRetriesAndTimeout(0, 0);
        // With the server stopped the request fails: toast, dialog, an enabled button and no
        // progress dialog.
        reset._resetButton.performClick();
        assertTrue(host.runUntil(() -> dialog() != null, 10000));
        assertEquals("Reset unsuccessful.", ShadowToast.getTextOfLatestToast());
        assertEquals(RESET_FAILED, dialog());
        assertTrue(reset._resetButton.isEnabled());
        assertFalse(reset.progressDialog.isShowing());
    }

    @Test
    public void registerPageAndOnboardingChain() throws Exception {
        RegisterActivity register = host.start(RegisterActivity.class, new Intent());
        // The register page's link text must be clickable, which LinkMovementMethod provides.
        assertTrue(register._registerLink.getMovementMethod() instanceof android.text.method.LinkMovementMethod);

        // home() first brings up config and a guest session before the menu pages open.
        home(host);
        LinkviewActivity menu = host.start(LinkviewActivity.class, new Intent().putExtra("linkfolder", "menu").putExtra("mainmenu", "true"));
        // Row 1 of the main menu opens another link list whose rows load later, hence the wait for
        // an adapter.
        menu._dynamicListView.performItemClick(null, 1, 1);
        LinkviewActivity discover = (LinkviewActivity) host.next(2000);
        assertTrue(host.runUntil(() -> discover._dynamicListView.getAdapter() != null, 10000));
        // Row 3 of that list starts the onboarding pages. Each Continue finishes its page and
        // opens the next, ending at the access page.
        discover._dynamicListView.performItemClick(null, 3, 3);
        MyChurchActivity church = (MyChurchActivity) host.next(2000);
        tap(church, "Continue");
        assertTrue(church.isFinishing());
        MyStudyGroupActivity group = (MyStudyGroupActivity) host.next(2000);
        tap(group, "Continue");
        GetAccessActivity access = (GetAccessActivity) host.next(2000);
        // Sign In finishes the access page and opens sign-in; the page's other button opens
        // sign-in too.
        tap(access, "Sign In");
        assertTrue(access.isFinishing());
        assertTrue(host.next(2000) instanceof SigninActivity);
        tap(host.start(GetAccessActivity.class, new Intent()), "Facebook");
        assertEquals(SigninActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        // Skip on the first onboarding page jumps straight to ChannelActivity.
        tap(host.start(MyChurchActivity.class, new Intent()), "Skip");
        assertEquals(ChannelActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another phone asks the server, through the same proxy; returns the decoded reply. */
    private static String otherDevice(String query) throws Exception {
        // The reply body is Base64 text, decoded here with the JDK's decoder rather than
        // Android's.
        java.net.URLConnection c = new java.net.URL("http://sampleapp.example/android/bin/" + query).openConnection();
        return new String(java.util.Base64.getDecoder().decode(new String(c.getInputStream().readAllBytes())));
    }

    private static String b64url(String text) {
        // Base64 output can hold +, / and =, so it is URL-encoded before going into a query
        // string.
        return java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(text.getBytes()));
    }

    @Test
    public void deviceLimit() throws Exception {
        // The account is made premium on the server and signed in from two other devices. This
        // phone's sign-in below is then refused by the device check.
        host.server.setPremium("ann@example.org", 1);
        // first keeps the first device's decoded reply, which is used later to sign that device
        // out.
        String first = otherDevice("signin.php?email=" + b64url("ann@example.org") + "&password=" + b64url("secret1"));
        otherDevice("signin.php?email=" + b64url("ann@example.org") + "&password=" + b64url("secret1"));
        signIn(host, "ann@example.org", "secret1");
        // Opening a members gallery and pressing play triggers the device check, which must show
        // the limit dialog.
        ShowActivity show = host.start(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", "members"));
        assertTrue(host.runUntil(() -> show.tracks != null, 10000));
        show.findViewById(R.id.playButton).performClick();
        String exceeded = "Device Limit Exceeded Your account is already in use on too many devices.";
        assertTrue(host.runUntil(() -> exceeded.equals(dialog()), 10000));
        press(DialogInterface.BUTTON_POSITIVE);

        // Playstate loads so far; the refused player must not add any.
        int loaded = count("/android/ps/playstates_get.php");
        // The audio player checks the limit on start. When refused, it shows the dialog and
        // finishes once OK is pressed.
        AudioPlayerActivity player = host.start(AudioPlayerActivity.class, new Intent().putExtra("seasoncd", "members-1"));
        assertTrue(host.runUntil(() -> exceeded.equals(dialog()), 10000));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        assertEquals(loaded, count("/android/ps/playstates_get.php"));
        // a reply that is not Base64 is a failed check: nothing is loaded
        new DeviceLimitCallback(player).onStringLoaded("error");
        assertEquals(loaded, count("/android/ps/playstates_get.php"));

        // Signing the first device out, with its reply sent back as the user, lets this phone pass
        // the check.
        otherDevice("signout.php?user=" + b64url(first));
        // Baselines, so the wait sees both a fresh device check and a fresh playstate load from
        // the new player.
        int checks = count("/android/bin/check_device_limit.php");
        host.start(AudioPlayerActivity.class, new Intent().putExtra("seasoncd", "members-1"));
        assertTrue(host.runUntil(() -> count("/android/ps/playstates_get.php") > loaded && count("/android/bin/check_device_limit.php") > checks, 10000));
    }
}
