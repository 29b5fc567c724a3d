/*
 * Drives the app's options menu and bottom tabs through Robolectric with a stub server, reading
 * each started intent from the screen's shadow. Up navigation is caught by UpNavigationShadow,
 * whose static up field the constructor clears. The tests cover each menu destination for a guest
 * and for a signed-in user, the icon tint, a screen not reopening its own section, and how turning
 * subscriptions off in the config hides the account tab once "Check Network" restarts the app.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.LinkviewActivity;
import com.vallazo.android.ny2c.activity.LiveEventsActivity;
import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.activity.MyHistoryActivity;
import com.vallazo.android.ny2c.activity.SearchActivity;
import com.vallazo.android.ny2c.activity.SigninActivity;
import com.vallazo.android.ny2c.activity.SignupActivity;
import com.vallazo.android.ny2c.activity.WatchlistActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpNavigationShadow.class)
public class BaseActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own host.
     */
    private final AppHost host;

    public BaseActivityTest() throws Exception {
        host = new AppHost();
        // up is static; clearing it keeps a value from an earlier test from being read.
        UpNavigationShadow.up = null;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the splash and waits up to 20000 ms for the activity it opens next, the home web
     * view.
     */
    private WebviewActivity startApp() throws Exception {
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        return (WebviewActivity) host.next(20000);
    }

    @Test
    public void optionsMenuOpensEachScreenWithTintedIcons() throws Exception {
        WebviewActivity home = startApp();
        // A condition that is never true just runs the host for 200 ms, letting pending work on
        // the screen finish.
        host.runUntil(() -> false, 200);
        Menu menu = home._toolbar.getMenu();
        // The filter every tinted icon must carry: the header font color in SRC_ATOP mode.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(ContextCompat.getColor(home, R.color.header_font), PorterDuff.Mode.SRC_ATOP);
        assertEquals(tint, menu.findItem(R.id.link_search).getIcon().getColorFilter());
        assertEquals(tint, menu.findItem(R.id.link_account).getIcon().getColorFilter());

        assertEquals(SearchActivity.class.getName(), open(home, R.id.link_search).getComponent().getClassName());
        assertEquals(MyHistoryActivity.class.getName(), open(home, R.id.link_history).getComponent().getClassName());
        assertEquals(WatchlistActivity.class.getName(), open(home, R.id.link_watchlist).getComponent().getClassName());
        assertEquals(LiveEventsActivity.class.getName(), open(home, R.id.link_live_broadcasts).getComponent().getClassName());
        // The contact item opens a page by its address in the "page" extra rather than its own
        // screen.
        assertEquals("http://www.channel.example/contact", open(home, R.id.link_contact).getStringExtra("page"));
        // Opening these screens leaves home running.
        assertFalse(home.isFinishing());

        // Home goes through up navigation, which the shadow records instead of a started activity.
        menu.performIdentifierAction(R.id.link_home, 0);
        assertEquals(WebviewActivity.class.getName(), UpNavigationShadow.up.getComponent().getClassName());
        assertEquals("http://www.channel.example/home", UpNavigationShadow.up.getStringExtra("page"));
        assertEquals("home", UpNavigationShadow.up.getStringExtra("pagenm"));

        // the account sub-menu: a guest gets the subscribe group, and there is no account page
        menu.performIdentifierAction(R.id.menu_account, 0);
        assertTrue(menu.findItem(R.id.link_subscribe).isVisible());
        assertFalse(menu.findItem(R.id.link_account).isVisible());
        // A guest's account item starts nothing, so open returns null.
        assertNull(open(home, R.id.link_account));

        // leaving before the play service is bound
        playback.PlaybackHolder.playbackService = null;
        assertEquals(SignupActivity.class.getName(), open(home, R.id.link_subscribe).getComponent().getClassName());
        assertEquals(SigninActivity.class.getName(), open(home, R.id.link_signin).getComponent().getClassName());
        Intent signout = open(home, R.id.link_signout);
        assertEquals(SigninActivity.class.getName(), signout.getComponent().getClassName());
        // Only the CLEAR_TOP bit is compared; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, signout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(MainActivity.class.getName(), open(home, R.id.link_checknetwork).getComponent().getClassName());
        // "Check Network" finishes home after starting the splash.
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionsMenuOnAPageOpenedWithoutAPageName() throws Exception {
        // The contact intent carries "page" but no "pagenm"; the menu must still open every screen
        // from that page.
        BaseActivity contact = host.start(WebviewActivity.class, open(startApp(), R.id.link_contact));
        assertEquals(MyHistoryActivity.class.getName(), open(contact, R.id.link_history).getComponent().getClassName());
        assertEquals(WatchlistActivity.class.getName(), open(contact, R.id.link_watchlist).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), open(contact, R.id.link_search).getComponent().getClassName());
        assertEquals(LiveEventsActivity.class.getName(), open(contact, R.id.link_live_broadcasts).getComponent().getClassName());
        assertEquals(SigninActivity.class.getName(), open(contact, R.id.link_signin).getComponent().getClassName());
    }

    @Test
    public void accountSubMenuShowsTheAccountGroupToASignedInUser() throws Exception {
        // Marks the address premium at the server and stores a signed-in user in shared
        // preferences before the start, so the splash finds both.
        host.server.setPremium("ann@example.org", 1);
        host.app.getSharedPreferences(host.app.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).edit()
                .putString("user", "{\"id\":\"101\",\"name\":\"Ann Example\",\"ktyid\":\"kty101\",\"email\":\"ann@example.org\",\"token\":\"token101\",\"redisid\":\"\",\"url\":\"\",\"premium\":0,\"date\":\"\",\"country\":\"US\",\"channels\":\"\",\"acc\":\"ny2c\",\"appcd\":\"ny2c\",\"logo\":\"\"}").commit();
        WebviewActivity home = startApp();
        Menu menu = home._toolbar.getMenu();
        menu.performIdentifierAction(R.id.menu_account, 0);
        assertFalse(menu.findItem(R.id.link_subscribe).isVisible());
        assertTrue(menu.findItem(R.id.link_account).isVisible());
        Intent account = open(home, R.id.link_account);
        assertEquals("http://www.channel.example/my-account", account.getStringExtra("page"));
        // The account page is opened with external_load set.
        assertTrue(account.getBooleanExtra("external_load", false));

        // a screen's own section is not opened again
        BaseActivity watchlist = (BaseActivity) host.start(WatchlistActivity.class, open(home, R.id.link_watchlist));
        host.runUntil(() -> false, 200);
        // Watchlist's own menu item starts nothing.
        assertNull(open(watchlist, R.id.link_watchlist));
        assertEquals(SearchActivity.class.getName(), open(watchlist, R.id.link_search).getComponent().getClassName());
    }

    @Test
    public void bottomTabsOpenTheirScreensAndTheAccountTabNeedsSubscriptions() throws Exception {
        WebviewActivity home = startApp();
        // With the default config the account tab is shown.
        assertEquals(View.VISIBLE, home._bottomToolbar.findViewById(R.id.action_account).getVisibility());
        Intent menu = tab(home, R.id.action_menu);
        assertEquals(LinkviewActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("menu", menu.getStringExtra("linkfolder"));
        assertEquals("true", menu.getStringExtra("mainmenu"));
        Intent account = tab(home, R.id.action_account);
        assertEquals("account", account.getStringExtra("linkfolder"));
        assertEquals("true", account.getStringExtra("mainmenu"));
        // The home tab on home starts no activity; it goes up with pagenm "home".
        assertNull(tab(home, R.id.action_home));
        assertEquals("home", UpNavigationShadow.up.getStringExtra("pagenm"));

        // the channel turns subscriptions off; "Check Network" starts the app again with the new config
        host.server.setConfig("subscriptionsEnabled", false);
        home._toolbar.getMenu().performIdentifierAction(R.id.link_checknetwork, 0);
        // The first next is the splash, the second the new home screen.
        assertTrue(host.next(20000) instanceof MainActivity);
        WebviewActivity again = (WebviewActivity) host.next(20000);
        assertEquals(View.GONE, again._bottomToolbar.findViewById(R.id.action_account).getVisibility());
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only what
     * this action started, or null.
     */
    private static Intent open(BaseActivity screen, int item) {
        ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Clicks the tab view and returns what it started, or null.
     */
    private static Intent tab(BaseActivity screen, int item) {
        screen.findViewById(item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
