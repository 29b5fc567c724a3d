/*
 * Checks the web home screen: the URL it loads, the session cookie, and how its web view client
 * sends tapped links to other apps, app screens, server lookups or the web view itself. It also
 * covers external pages that open a viewer and finish, and the back key walking the web history
 * before leaving. The constructor runs for each test, starting the splash and waiting for the home
 * screen, with the display's x density set first so page size parameters can be checked. tap and
 * next read intents started by the home screen.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import androidx.appcompat.app.ActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Set in the constructor because JUnit makes a new instance for every test, so each test gets
     * a fresh app and home screen.
     */
    private final AppHost host;
    private final WebviewActivity home;

    public WebviewActivityTest() throws Exception {
        host = new AppHost();
        // a screen whose dots are twice as dense across as down: width and height each take their own axis
        shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(320f);
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        home = (WebviewActivity) host.next(20000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void homePageLoadsWithItsParametersAndTheSessionCookie() {
        DisplayMetrics metrics = home.getResources().getDisplayMetrics();
        assertEquals("http://channel.example/home?embed=true&appcd=ny2c&accapp=ny2c&width=" + metrics.widthPixels / 2
                + "&height=" + (int) (metrics.heightPixels / (metrics.ydpi / 160f)), shadowOf(home._webView).getLastLoadedUrl());
        // The home load also sets a session cookie for the app's server.
        assertTrue(CookieManager.getInstance().getCookie("http://sampleapp.example/").startsWith("session="));
    }

    @Test
    public void anExternalPageOpensOneViewerAndFinishes() {
        // Drains intents started earlier so the next read sees only what this page starts.
        while (shadowOf(host.app).getNextStartedActivity() != null) { }
        ActivityController<WebviewActivity> page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("page", "http://www.channel.example/my-account").putExtra("external_load", true)).create();
        // finished in onCreate: the system destroys it without resuming it
        assertTrue(page.get().isFinishing());
        // Destroying it is part of the same check: the page must start its viewer without ever
        // resuming.
        page.destroy();
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.app).getNextStartedActivity().getAction());
        // Exactly one viewer is started.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void pageLinksOpenWhatTheyNameAndBackWalksTheHistory() throws Exception {
        // Mail, phone and search links each go out to another app; subscribe and register open
        // sign-up, and the live schedule links open the live events screen.
        assertEquals(Intent.ACTION_SENDTO, tap("mailto:info@channel.example").getAction());
        assertEquals(Uri.parse("tel:5551234"), tap("tel:5551234").getData());
        assertEquals(Uri.parse("https://www.google.com/search?q=ny2c"), tap("https://www.google.com/search?q=ny2c").getData());
        assertEquals(SignupActivity.class.getName(), tap("http://channel.example/subscribe").getComponent().getClassName());
        assertEquals(SignupActivity.class.getName(), tap("http://channel.example/register").getComponent().getClassName());
        assertEquals(LiveEventsActivity.class.getName(), tap("http://channel.example/live-schedule").getComponent().getClassName());
        assertEquals(LiveEventsActivity.class.getName(), tap("http://channel.example/live-events").getComponent().getClassName());
        assertEquals(Uri.parse("https://facebook.com/ny2c"), tap("https://facebook.com/ny2c").getData());

        // maps open only in the maps app, facebook pages in the facebook app once it is there
        String maps = "https://www.google.com/maps/place/ny2c";
        // The link is still handled, but nothing starts while no maps app can take it.
        assertNull(tap(maps));
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "MapsActivity";
        // Makes a view intent aimed at the maps package resolvable, so the link now opens there.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(maps)).setPackage(mapsApp.activityInfo.packageName), mapsApp);
        assertEquals("com.google.android.apps.maps", tap(maps).getPackage());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Once the facebook package is installed, its pages are rewritten to the fb scheme, with
        // the web address as href.
        shadowOf(home.getPackageManager()).installPackage(facebook);
        assertEquals(Uri.parse("fb://facewebmodal/f?href=https://facebook.com/ny2c"), tap("https://facebook.com/ny2c").getData());

        // a live link asks the server for the live channel and opens it
        assertNull(tap("http://channel.example/live"));
        Intent channel = next();
        assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(40L, channel.getLongExtra("channel_id", 0));

        // a video link asks the server for the video and shows the back arrow
        assertNull(tap("http://channel.example/mobilevideo?cd=sermon-1&amp;id=111"));
        // The HTML-escaped &amp; in the link reaches the server as a plain &, and the app's own
        // key and codes are added.
        assertTrue(host.runUntil(() -> host.server.requests.contains("/android/content.php?cd=sermon-1&id=111&apikey=YOUR_API_KEY&appcd=sampleapp&accapp=sampleapp"), 10000));
        assertTrue(backArrowShown());

        // any other page loads in the web view; back walks its history, then leaves the screen
        home.hideBackButton();
        // False leaves the load to the web view, which adds the embed and size parameters.
        assertFalse(home.webViewClient.shouldOverrideUrlLoading(home._webView, "http://channel.example/about"));
        // the web engine's history: the home page, then this one
        shadowOf(home._webView).pushEntryToHistory("http://channel.example/home");
        shadowOf(home._webView).pushEntryToHistory(shadowOf(home._webView).getLastLoadedUrl());
        assertEquals("http://channel.example/about?embed=true&appcd=ny2c&accapp=ny2c&width=160&height=470", shadowOf(home._webView).getLastLoadedUrl());
        assertTrue(backArrowShown());
        // Each press before the last goes back one page; the last finishes the screen. So goBack
        // is called one time less than the presses counted, and the limit of five stops a loop
        // that never finishes.
        int back = 0;
        while (!home.isFinishing() && back++ < 5) home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(back - 1, shadowOf(home._webView).getGoBackInvocations());
        // At least one press went back through the history before the screen was left.
        assertTrue(back > 1);
        // Leaving the screen also drops the back arrow.
        assertFalse(backArrowShown());
    }

    /**
     * Requires the client to take the link itself, then returns what it started, or null when it
     * started nothing.
     */
    private Intent tap(String url) {
        assertTrue(home.webViewClient.shouldOverrideUrlLoading(home._webView, url));
        return shadowOf(home).getNextStartedActivity();
    }

    private Intent next() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the last read, so a timeout returns null.
        host.runUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    private boolean backArrowShown() {
        // The arrow is on when the home-as-up display bit is set.
        return (home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
