/*
 * Checks app start and app exit. The splash loads the config and session, saves the user and opens
 * the web home; without a network it sends nothing. The menu's Exit and the quit screen each stop
 * the playback and download services and call System.exit, which a temporary security manager
 * turns into an exception. Each test creates its own host and starts the splash itself, so launch
 * intents and network state can differ between tests.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import playback.PlaybackHolder;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // No activity is started here, so each test can set the network state before launching the
        // splash.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashLoadsConfigAndSessionThenOpensHome() throws Exception {
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity home = host.next(20000);
        assertTrue(home instanceof WebviewActivity);
        assertEquals("home", home.getIntent().getStringExtra("pagenm"));
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(home);
        assertNotNull(app.subscriptionStatus);
        // Before any sign-in the session belongs to user "0", and that user is also written to
        // shared preferences as JSON.
        assertEquals("0", app.user.id);
        String saved = app.getSharedPreferences(app.getString(R.string.shared_prefs_key), Context.MODE_PRIVATE).getString("user", null);
        assertTrue(saved.contains("\"id\":\"0\""));
        assertTrue(host.runUntil(() -> app.getChannelList() != null, 10000));
        // The featured channel comes first in the list.
        assertEquals("featured", app.getChannelList().get(0).code);
        // neither a request's key and parameters nor a cookie's value is written to the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("apikey") || item.msg.contains("session:"));
    }

    @Test
    public void withoutNetworkTheSplashToastsAndSendsNothing() throws Exception {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The condition is never true, so this only lets 500 ms of app work run; its result is
        // ignored.
        host.runUntil(() -> false, 500);
        assertEquals("No network connection found.", ShadowToast.getTextOfLatestToast());
        // The network check stops the splash before any request is made.
        assertTrue(host.server.requests.isEmpty());
    }

    @Test
    public void exitAndQuitStopBothServices() throws Exception {
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        WebviewActivity home = (WebviewActivity) host.next(20000);
        // Both services must be bound before exit, or there would be nothing to see stopped.
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService != null && PlaybackHolder.downloadService != null, 5000));
        // the menu's Exit goes back to the splash with its EXIT extra
        home._toolbar.getMenu().performIdentifierAction(R.id.link_exit, 0);
        // Exit from the menu only starts the splash again; the exit itself happens when that
        // splash is created.
        Intent exit = shadowOf(home).getNextStartedActivity();
        exitTrapped(() -> Robolectric.buildActivity(MainActivity.class, exit).create());
        assertStopped();
        assertEquals(null, PlaybackHolder.playbackService);

        // The services are set up again so the quit screen has both to stop.
        PlaybackHolder.initPlayback(host.app);
        PlaybackHolder.initDownloads(host.app);
        exitTrapped(() -> Robolectric.buildActivity(QuitActivity.class).setup().destroy());
        assertStopped();
        // Quitting also clears the saved download intent.
        assertEquals(null, PlaybackHolder.downloadIntent);
    }

    /**
     * Reads the next two stopped services and joins them as playback then download, whichever
     * order they were stopped in.
     */
    private void assertStopped() {
        String first = shadowOf(host.app).getNextStoppedService().getComponent().getClassName();
        String second = shadowOf(host.app).getNextStoppedService().getComponent().getClassName();
        assertEquals(PlayAudioService.class.getName() + DownloadService.class.getName(),
                first.contains("PlayAudio") ? first + second : second + first);
    }

    /** System.exit would end the test JVM; the trap turns it into an exception once the app has done its part. */
    private static void exitTrapped(Runnable run) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // The exit status is put in the message so the catch can check it.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            // Every other permission check passes, so the app runs as usual and the old manager
            // can be put back.
            @Override public void checkPermission(Permission perm) { }
        });
        try {
            run.run();
            // fail throws an AssertionError, not a SecurityException, so the catch below does not
            // swallow it.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // Status 0 is required; any other status fails the test.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests, and the JVM itself, can exit again.
            System.setSecurityManager(before);
        }
    }
}
