/*
 * Drives the link-list screen through the home screen's tabs against the stub server: the menu and
 * account tabs list fixed rows, folders such as discover and legal load their rows from the
 * server, and each row type opens its own screen, web page or outside link. Each test gets a fresh
 * host and home screen from the constructor. tab() and click() capture the intents the screens ask
 * to start, and host.start turns one into a running screen, so a test walks from folder to folder
 * by chaining them.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;

import com.vallazo.android.ny2c.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.http.CustomHttpClient;
import app.listeners.UpNavigationShadow;
import app.model.LinkItem;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpNavigationShadow.class)
public class LinkviewActivityTest {

    private final AppHost host;
    private final WebviewActivity home;

    /**
     * JUnit builds a new instance for each test method, so this constructor does the per-test
     * setup and every test starts from its own host and home screen.
     */
    public LinkviewActivityTest() throws Exception {
        host = new AppHost();
        // The shadow keeps the last up-navigation intent in a static field, which outlives a test;
        // clearing it first lets the back-press checks tell "no up navigation" from one left over
        // by an earlier run.
        UpNavigationShadow.up = null;
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        home = (WebviewActivity) host.next(20000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Clicks a tab view on the home screen, then starts whatever activity the home screen asked
     * for from that click.
     */
    private LinkviewActivity tab(int item) {
        home.findViewById(item).performClick();
        return (LinkviewActivity) host.start(LinkviewActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Joins each adapter item's string form with ", "; a screen with no adapter yet, such as a
     * server folder still loading, gives the empty string.
     */
    private static String titles(LinkviewActivity screen) {
        ListAdapter rows = screen._dynamicListView.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; rows != null && i < rows.getCount(); i++) out.append(i == 0 ? "" : ", ").append(rows.getItem(i));
        return out.toString();
    }

    /**
     * Position and id are both the row index; the result is the next intent the screen asked to
     * start, or null when the row started none.
     */
    private static Intent click(LinkviewActivity screen, int row) {
        screen._dynamicListView.performItemClick(null, row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void menuAndAccountTabsListTheirFoldersAndServerFoldersLoad() throws Exception {
        LinkviewActivity menu = tab(R.id.action_menu);
        assertEquals("Live Events, Discover, Search, Legal, Contact Us, App Version 8", titles(menu));
        assertEquals(LiveEventsActivity.class.getName(), click(menu, 0).getComponent().getClassName());

        LinkviewActivity discover = (LinkviewActivity) host.start(LinkviewActivity.class, click(menu, 1));
        // Server folders fill their list only when the answer arrives, so the test waits for an
        // adapter before reading titles.
        assertTrue(host.runUntil(() -> discover._dynamicListView.getAdapter() != null, 10000));
        assertEquals("Recent, Categories, Legal, My Church", titles(discover));
        assertTrue(host.server.requests.contains("/android/links_text.php?cd=discover&apikey=YOUR_API_KEY&appcd=sampleapp&accapp=sampleapp"));
        Intent recent = click(discover, 0);
        assertEquals(SelectionActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("recent", recent.getStringExtra("cd"));

        LinkviewActivity legal = (LinkviewActivity) host.start(LinkviewActivity.class, click(discover, 2));
        assertTrue(host.runUntil(() -> legal._dynamicListView.getAdapter() != null, 10000));
        assertEquals("Privacy Policy, Terms of Use", titles(legal));
        assertEquals("http://channel.example/privacy-policy", click(legal, 0).getStringExtra("page"));
        // A nested folder finishes on back without asking for up navigation, unlike the main menu
        // below.
        legal.onBackPressed();
        assertNull(UpNavigationShadow.up);
        assertTrue(legal.isFinishing());

        // the main menu goes home on back
        menu.onBackPressed();
        assertEquals("home", UpNavigationShadow.up.getStringExtra("pagenm"));

        LinkviewActivity account = tab(R.id.action_account);
        assertEquals("Sign In, Subscribe", titles(account));
        assertEquals(SigninActivity.class.getName(), click(account, 0).getComponent().getClassName());
        assertEquals(SignupActivity.class.getName(), click(account, 1).getComponent().getClassName());

        // a server folder that cannot be loaded hides its spinner
        host.server.stop();
        // With no retries and no timeout the failed request returns at once instead of keeping the
        // spinner up.
        CustomHttpClient.client.setMaxRetriesAndTimeout(0, 0);
        LinkviewActivity failed = host.start(LinkviewActivity.class, new Intent().putExtra("linkfolder", "discover"));
        assertTrue(host.runUntil(() -> failed._progressSpinner.getVisibility() == View.GONE, 10000));
    }

    @Test
    public void eachRowTypeOpensItsTarget() throws Exception {
        LinkviewActivity screen = tab(R.id.action_menu);
        // Each row is a key, a link type, and what the click should open: an activity class name,
        // "page=" plus the page extra, a data URI, or null when nothing starts.
        String[][] rows = {
                {"terms", "internal", "page=http://channel.example/terms-of-use"},
                {"eula", "internal", "page=http://channel.example/end-user-license-agreement"},
                {"contact", "internal", "page=http://channel.example/contact"},
                {"version", "internal", null},
                {"more", "links", LinkviewActivity.class.getName()},
                {"signout", "page", SigninActivity.class.getName()},
                {"search", "page", SearchActivity.class.getName()},
                {"history", "page", MyHistoryContentActivity.class.getName()},
                {"watchlist", "page", WatchlistActivity.class.getName()},
                {"mychurch", "page", MyChurchActivity.class.getName()},
                {"tribute", "page", SelectionActivity.class.getName()},
                {"boroughs", "page", SelectionIndexActivity.class.getName()},
                {"unknown", "page", null},
                {"fb", "https://facebook.com/ny2c", "https://facebook.com/ny2c"},
                {"home", "page", ChannelActivity.class.getName()},
        };
        ArrayList<LinkItem> links = new ArrayList<>();
        for (String[] row : rows) links.add(new LinkItem(row[0], row[0], row[1]));
        screen.setupLinks(links);
        for (int i = 0; i < rows.length; i++) {
            Intent opened = click(screen, i);
            // Null when no intent was started, the class name when the intent names a component,
            // otherwise its data string; for example the "fb" row gives its link as data.
            String what = opened == null ? null : opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getDataString();
            if (opened != null && opened.hasExtra("page")) what = "page=" + opened.getStringExtra("page");
            assertEquals(rows[i][0], rows[i][2], what);
        }
        // Rows are clicked again to check the extras and flags that the loop above does not
        // compare.
        Intent more = click(screen, 4);
        assertEquals("more", more.getStringExtra("linkfolder"));
        assertEquals("false", more.getStringExtra("mainmenu"));
        // Masking with the flag checks only that sign-out clears the task above the sign-in
        // screen, ignoring any other flags set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, click(screen, 5).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("tribute", click(screen, 10).getStringExtra("cd"));
        assertEquals("boroughs", click(screen, 11).getStringExtra("cd"));
        Intent external = click(screen, 13);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, external.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(Uri.parse("https://facebook.com/ny2c"), external.getData());
        // The home row is checked through the up-navigation intent the shadow recorded, not only
        // the intent it started.
        click(screen, 14);
        assertEquals(ChannelActivity.class.getName(), UpNavigationShadow.up.getComponent().getClassName());
    }
}
