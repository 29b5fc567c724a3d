/*
 * Drives the show page through the running app: each test starts from the splash, waits for the
 * channel home and its channel list, then opens a show from the home's featured slider. The first
 * test checks what one show displays and how its rating, season picker, share button and download
 * broadcasts change the screen. The second signs in, stores play positions on the server and
 * checks which episode each show then starts on. The third covers season pages, unregistering the
 * download receiver and finding downloaded files while offline.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.Players;
import com.vallazo.android.ny2c.services.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import app.http.VideoAPIManager;
import app.model.VideoItem;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    /**
     * Owns the simulated server, the started activities and the timed waits, and is stopped after
     * each test.
     */
    private AppHost host;
    private KatapyChannelApplication app;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // A fresh host per test, so server requests and started activities never carry over from
        // another test.
        host = new AppHost();
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash starts this activity itself; the test only waits, up to 20000 ms, for it to
        // appear.
        home = (FragmentActivity) host.next(20000);
        app = KatapyChannelApplication.getInstance(home);
        // Later steps read the channel list, so setup fails here rather than in a test if it never
        // loads.
        assertTrue(host.runUntil(() -> app.getChannelList() != null, 10000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A tap on the i-th slide of the channel home's featured slider. */
    private ShowActivity openShow(int i) throws Exception {
        // The slider tap is made against the home activity captured in setup, so this needs setUp
        // to have run.
        ShowActivity show = Players.openShow(host, (WebviewActivity) home, i);
        // The spinner hides once the show has loaded, so fields read after this return hold the
        // server's data.
        assertTrue(host.runUntil(() -> show.progressSpinner.getVisibility() == View.GONE, 10000));
        return show;
    }

    private static VideoItem track(ShowActivity show, int i) {
        // Reads the adapter of the show's track list directly; index 0 is the first row.
        return (VideoItem) show.audioListFragment.listView.getAdapter().getItem(i);
    }

    @Test
    public void aSlideOpensTheShowWithItsSeasonsAndTracks() throws Exception {
        ShowActivity show = openShow(0);
        assertEquals("Sunday Sermons", show.seriesTitleTextView.getText().toString());
        assertEquals("2026", show.seriesSubtitleTextView.getText().toString());
        assertEquals("Weekly sermons.", show.seriesDescTextView.getText().toString());
        // a whole-number rating shows as many stars
        show.series.stars = "3";
        // The stars are read only when the series info is displayed again, so the subtitle changes
        // only after this call.
        show.displaySeriesInfo(show.series);
        assertEquals("2026 | ★★★", show.seriesSubtitleTextView.getText().toString());
        show.series.stars = "1";
        show.displaySeriesInfo(show.series);
        assertEquals("2026 | ★", show.seriesSubtitleTextView.getText().toString());
        // The season title starts at the same value as the series subtitle before any rating is
        // added.
        assertEquals("2026", show.seasonTitle.getText().toString());
        assertEquals(4, show.audioListFragment.listView.getAdapter().getCount());
        assertEquals("Faith and Work", show.currentTrack.title);
        // Records that the show was fetched with the channel's library code and the slide's
        // gallery code as its leading query parameters.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.startsWith("/android/show.php?lib=ny2c&cd=sermons&")));
        // the player's one watchlist row that applies
        assertEquals(View.VISIBLE, show.playerActionsFragment.addToWatchlistButton.getVisibility());
        assertEquals(View.GONE, show.playerActionsFragment.removeFromWatchlistButton.getVisibility());
        // share
        show.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser; the link is text inside the intent it wraps.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals("http://channel.example/share/sermons", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // the season picker
        show.findViewById(R.id.seasonHeader).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.seasonPicker)).setValue(1);
        // Picker value 1 selects the second season, which is 2025 here, after the 2026 season
        // shown first.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The season change is posted to the main looper, so the title is checked only after it
        // drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025", show.seasonTitle.getText().toString());
        // a download pending reloads the page from the tracks the player holds
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE")
                .putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.DOWNLOAD_PENDING"));
        // The broadcast makes the show start itself again, and the new instance must show the same
        // series and all four tracks.
        ShowActivity again = (ShowActivity) host.next(2000);
        assertEquals("Sunday Sermons", again.seriesTitleTextView.getText().toString());
        assertEquals(4, again.audioListFragment.listView.getAdapter().getCount());
    }

    @Test
    public void savedPositionsPickTheEpisodeAndFillTheList() throws Exception {
        // The server grants premium level 1 to this account when it signs in.
        host.server.setPremium("ann@example.org", 1);
        SigninActivity signin = host.start(SigninActivity.class, new Intent());
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        // Sign-in goes through the real screen's fields and button, so the premium level arrives
        // from the server asynchronously.
        assertTrue(host.runUntil(() -> app.user.premium == 1, 10000));
        // Track 211 of series 20 is saved at position 199; the worship show opened below reads it.
        savePlaystate(211, 20, 199);
        // Track 114 of series 10 is saved at 100; only this state changes the sermons show's
        // current track from Faith and Work to New Beginnings.
        savePlaystate(114, 10, 100);
        // on the first open, the episode watched to its end moves on to the next one
        ShowActivity worship = openShow(1);
        assertEquals("Morning Songs", worship.currentTrack.title);
        // A savedPosition of -1 means the track now current carries no stored position.
        assertEquals(-1, worship.currentTrack.savedPosition);
        // a premium user has no activate banner
        assertEquals(View.GONE, worship.getSupportFragmentManager().findFragmentById(R.id.activatesubscription_fragment).getView().getVisibility());
        // The saved 199 shows up as the first track's endIndex, next to a startIndex of 200.
        assertEquals(199, track(worship, 0).endIndex);
        assertEquals(200, track(worship, 0).startIndex);
        // A track with no stored state keeps -1.
        assertEquals(-1, track(worship, 1).endIndex);
        ShowActivity sermons = openShow(0);
        assertEquals("New Beginnings", sermons.currentTrack.title);
        // the last episode, watched, stays the current one
        sermons.setupTrack(3);
        assertEquals("New Beginnings", sermons.currentTrack.title);
        // a failed play-states request still loads the tracks
        int before = (int) host.server.requests.stream().filter(r -> r.startsWith("/android/show_tracks.php")).count();
        // The error is given to a fresh listener bound to the open show, with no server failure
        // needed.
        new PlaystateLoadListener(sermons).onError(null);
        assertEquals("Unable to load play states", ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(() -> host.server.requests.stream().filter(r -> r.startsWith("/android/show_tracks.php")).count() > before, 5000));
    }

    /**
     * Stores a play position for the signed-in user, so it needs app.user set by a sign-in first.
     */
    private void savePlaystate(long id, long seriesId, int position) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ktyid", app.user.ktyId);
        params.put("id", String.valueOf(id));
        params.put("seriesid", String.valueOf(seriesId));
        params.put("position", String.valueOf(position));
        // A one-element array lets the anonymous listener hand back the reply, since a lambda or
        // inner class can only capture effectively final locals.
        String[] reply = new String[1];
        VideoAPIManager.loadStringData("/android/ps/playstate_set.php", params, new VideoAPIManager.StringListener() {
            @Override public void onStringLoaded(String response) { reply[0] = response; }
            // A failure leaves the reply null, so the wait below fails after 5000 ms.
            @Override public void onStringFailed() { }
        }, app);
        assertTrue(host.runUntil(() -> reply[0] != null, 5000));
    }

    @Test
    public void aSeasonPageAndOfflineTracksOfTheShownSeries() throws Exception {
        // The sermons show is opened first so the season screens below are asked for seasons of
        // the series now shown.
        openShow(0);
        // a season code the series does not have
        host.start(SeasonActivity.class, new Intent().putExtra("seasoncd", "none"));
        assertEquals("Unable to load tracks for season none", ShadowToast.getTextOfLatestToast());
        // a show page left no longer hears the download service
        ActivityController<ShowActivity> left = Robolectric.buildActivity(ShowActivity.class,
                new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", "sermons")).setup();
        assertTrue(host.runUntil(() -> left.get().progressSpinner.getVisibility() == View.GONE, 10000));
        left.pause().stop().destroy();
        // LocalBroadcastManager keeps its receivers in a private map keyed by receiver, so
        // reflection is the only way to check the destroyed page left it.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(host.app))).containsKey(left.get().downloadReceiver));
        SeasonActivity season = host.start(SeasonActivity.class, new Intent().putExtra("seasoncd", "sermons-2025"));
        assertTrue(host.runUntil(() -> season.audioListFragment.listView.getAdapter() != null, 5000));
        assertEquals("New Beginnings", ((VideoItem) season.audioListFragment.listView.getAdapter().getItem(0)).title);
        // The 2025 season holds a single episode.
        assertEquals(1, season.audioListFragment.listView.getAdapter().getCount());
        // offline, the season player finds the episodes downloaded under files/<series>/<season>
        File dir = host.downloadService.getSeasonDir("2026", "Sunday Sermons");
        dir.mkdirs();
        // The file name is built by the download service's own rule; for id 111 it comes out as
        // 111-AUDIO-Faith and Work.MP4.
        assertTrue(new File(dir, DownloadService.buildFileName(111L, "Faith and Work", "AUDIO")).createNewFile());
        // With no active network the player must use the files on disk instead of the server.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only create runs, so the tracks are loaded during onCreate.
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, new Intent().putExtra("seasoncd", "sermons-2026")).create().get();
        assertTrue(host.runUntil(() -> player.tracks != null, 5000));
        // The downloaded episode is found and returned with its favorite flag set.
        assertTrue(player.tracks.get(0).favorite);
        assertEquals(dir + "/111-AUDIO-Faith and Work.MP4", player.tracks.get(0).label);
    }
}
