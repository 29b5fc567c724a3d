package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;
import playback.PlaybackHolder;
import stubs.AppHost;
import stubs.StubServer;

/** Downloads as the user reaches them: the season player's buttons, the menu's My Downloads and its seasons. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private AppHost host;
    private KatapyChannelApplication app;
    private Activity home;
    private final List<String> events = new ArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private boolean holdDownloads;

    @Before
    public void setUp() throws Exception {
        // A phone draws frames as its clock moves; the players' spinners animate for ever, so frames (and the messages
        // a pending layout holds back) run only in until(), which moves the clock.
        ShadowChoreographer.setPaused(true);
        // The host does not pause the screens behind the front one, as a phone does: each pending-downloads strip
        // polls on a thread of its own instead of holding AsyncTask's one serial thread.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        host = new AppHost();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                String event = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA").replace("com.vallazo.android.katapy.action.", "");
                events.add(event);
                // Registered before the player's receiver: the size is known, the files are not fetched until release.
                if (holdDownloads && event.equals("BROADCAST_DOWNLOAD_VALIDATION_SUCCESS")) holdServer();
            }
        }, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        home = started(WebviewActivity.class);
        app = KatapyChannelApplication.getInstance(host.app);
    }

    @After
    public void tearDown() {
        release.countDown();
        host.stop();
    }

    /** The stub server answers under its own lock: holding it keeps every download pending. */
    private void holdServer() {
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (host.server) {
                held.countDown();
                try { release.await(); } catch (InterruptedException ignored) { }
            }
        }).start();
        try { held.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }

    /** Runs the main looper with its clock moving as a phone's does, until the condition holds. */
    private boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    private File file(String path) {
        return new File(host.app.getFilesDir(), path);
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    /** The series the app holds, loaded as the show page loads it. */
    private void loadSeries(String series) throws Exception {
        app.series = null;
        VideoAPIManager.loadGalleries(StubServer.BASE + "/android/show.php?cd=" + series, new VideoAPIManager.CategoryListener() {
            @Override public void onCategories(ArrayList<ContentItem> items) { app.series = items.get(0); }
            @Override public void onError(Error error) { }
        }, host.app);
        assertTrue(until(() -> app.series != null));
    }

    /** The season player on one of the series' seasons. */
    private AudioPlayerActivity openSeason(String series, String season) throws Exception {
        loadSeries(series);
        AudioPlayerActivity player = host.start(AudioPlayerActivity.class, new Intent().putExtra("seasoncd", season));
        assertTrue(until(() -> player.tracks != null));
        return player;
    }

    private AudioPlayerActivity download(String season) throws Exception {
        AudioPlayerActivity player = openSeason("sermons", season);
        int before = events.size();
        player.audioPlayerFragment._notDownloadedButton.performClick();
        assertTrue(until(() -> events.subList(before, events.size()).contains("SEASON_AVAILABLE")));
        return player;
    }

    /**
     * Starts the screen of this type the app asked for. The host does not pause the screens behind it, as a phone
     * does, so those may ask for a reload of themselves too: those requests are dropped.
     */
    private <A extends Activity> A started(Class<A> type) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(until(() -> {
            for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            }
            return found[0] != null;
        }));
        return host.start(type, found[0]);
    }

    /** My Downloads is in the menu's account group, shown to a signed-in user: one signs in first (downloads before stay). */
    private MyDownloadsActivity myDownloads() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        shadowOf(home).clickMenuItem(R.id.link_signin);
        SigninActivity signin = started(SigninActivity.class);
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        home = started(WebviewActivity.class);
        assertTrue(app.hasActiveUser());
        shadowOf(home).clickMenuItem(R.id.link_downloads);
        return started(MyDownloadsActivity.class);
    }

    @Test
    public void downloadSeasonFromTheSeasonPlayer() throws Exception {
        // a screen of the same season opened earlier: its own tracks learn their files too
        AudioPlayerActivity again = openSeason("sermons", "sermons-2026");
        AudioPlayerActivity player = openSeason("sermons", "sermons-2026");
        holdDownloads = true;
        player.audioPlayerFragment._notDownloadedButton.performClick();
        assertTrue(until(() -> events.size() == 4));
        assertEquals(View.VISIBLE, player.audioPlayerFragment._downloadPendingButton.getVisibility());
        assertEquals(set("downloading_sermons-2026.txt"), set(file("Sunday Sermons/2026").list()));
        assertTrue(file("Sunday Sermons/downloading_sermons.txt").exists());

        release.countDown();
        assertTrue(until(() -> events.contains("SEASON_AVAILABLE")));
        assertEquals(Arrays.asList("BROADCAST_DOWNLOAD_VALIDATION_SUCCESS", "DOWNLOAD_PENDING", "DOWNLOAD_PENDING", "DOWNLOAD_PENDING",
                "DOWNLOAD_SUCCESS", "DOWNLOAD_SUCCESS", "DOWNLOAD_SUCCESS", "SEASON_AVAILABLE"), events);
        // sermon-2 streams HLS (a video), the others MP3
        assertEquals(set("111-AUDIO-Faith and Work.MP4", "112-VIDEO-Hope in Winter.MP4", "113-AUDIO-Love Your Neighbour.MP4",
                "downloading_sermons-2026.txt", "success.txt"), set(file("Sunday Sermons/2026").list()));
        for (VideoItem track : again.tracks) {
            assertTrue(track.favorite);
            assertEquals(4096, new File(track.label).length());
        }
        assertEquals(View.VISIBLE, player.audioPlayerFragment._downloadedButton.getVisibility());
        assertEquals(0, host.downloadService.pendingDownloads + host.downloadService.totalBytes);
        // each file's length asked once, then the file fetched
        assertEquals(6, host.server.requests.stream().filter(r -> r.startsWith("/media/sermon-")).count());
    }

    @Test
    public void insufficientSpaceDialogClosesAndErrorDialogRetries() throws Exception {
        // the downloads already queued need more than the free space
        host.downloadService.totalBytes = Long.MAX_VALUE / 2;
        AudioPlayerActivity full = openSeason("sermons", "sermons-2026");
        full.audioPlayerFragment._notDownloadedButton.performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog space = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("If you have downloaded older episodes on this device, you could delete them and try again.",
                ((TextView) space.findViewById(android.R.id.message)).getText().toString());
        space.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(full::isFinishing));
        assertEquals(Arrays.asList("BROADCAST_DOWNLOAD_VALIDATION_FAILED"), events);
        host.downloadService.totalBytes = 0;

        AudioPlayerActivity player = openSeason("sermons", "sermons-2025");
        // the phone cannot write the track: a folder stands where its file goes
        File blocker = file("Sunday Sermons/2025/114-AUDIO-New Beginnings.MP4");
        assertTrue(blocker.mkdirs() && new File(blocker, "x").createNewFile());
        player.audioPlayerFragment._notDownloadedButton.performClick();
        assertTrue(until(() -> player.audioPlayerFragment._downloadErrorButton.getVisibility() == View.VISIBLE));
        assertTrue(file("Sunday Sermons/2025/error.txt").exists());

        player.audioPlayerFragment._downloadErrorButton.performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(until(() -> !error.isShowing()));
        assertEquals(View.VISIBLE, player.audioPlayerFragment._downloadErrorButton.getVisibility());

        player.audioPlayerFragment._downloadErrorButton.performClick();
        assertTrue(new File(blocker, "x").delete() && blocker.delete());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> player.audioPlayerFragment._downloadedButton.getVisibility() == View.VISIBLE));
        assertEquals(set("114-AUDIO-New Beginnings.MP4", "downloading_sermons-2025.txt", "success.txt"), set(file("Sunday Sermons/2025").list()));
    }

    @Test
    public void removeDownloadedSeasonFromThePlayer() throws Exception {
        AudioPlayerActivity player = download("sermons-2026");
        player.audioPlayerFragment._downloadedButton.performClick();
        assertTrue(until(() -> events.contains("SEASON_UNAVAILABLE")));
        assertFalse(file("Sunday Sermons/2026").exists());
        assertTrue(player.isFinishing());
        for (VideoItem track : player.tracks) assertFalse(track.favorite);
    }

    @Test
    public void pendingStripWhileDownloading() throws Exception {
        // a player of the same season left before its tracks came (no crash when they come) takes no part: one toast tells the size
        loadSeries("sermons");
        Robolectric.buildActivity(AudioPlayerActivity.class, new Intent().putExtra("seasoncd", "sermons-2026")).setup().pause().stop().destroy();
        AudioPlayerActivity player = openSeason("sermons", "sermons-2026");
        holdDownloads = true;
        int toasts = ShadowToast.shownToastCount();
        player.audioPlayerFragment._notDownloadedButton.performClick();
        assertTrue(until(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("Download Size is 0 MB.", ShadowToast.getTextOfLatestToast());
        int strip = (int) (56 * host.app.getResources().getDisplayMetrics().density + 0.5f);
        assertTrue(until(() -> player.pendingDownloadsFragment.getView().getLayoutParams().height == strip));
        assertTrue(until(() -> "Downloading episode 1 of 1 ...".equals(player.pendingDownloadsFragment.textView.getText().toString())));
        assertEquals(0, player.pendingDownloadsFragment.progressBar.getProgress());

        release.countDown();
        assertTrue(until(() -> player.pendingDownloadsFragment.getView().getLayoutParams().height == 0));
        assertTrue(events.contains("SEASON_AVAILABLE"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void myDownloadsListsRemovesSeries() throws Exception {
        // a series grid online (the search results) stores each series' poster
        shadowOf(home).clickMenuItem(R.id.link_search);
        SearchActivity search = started(SearchActivity.class);
        search._searchText.setText("Sunday");
        search.search(null);
        assertTrue(until(() -> file("posters/Sunday Sermons.PNG").length() > 0));
        download("sermons-2026").finish();

        MyDownloadsActivity downloads = myDownloads();
        android.widget.GridView grid = downloads.galleriesGridFragment.gridView;
        assertTrue(until(() -> grid.getChildCount() == 1));
        assertEquals("Sunday Sermons", ((TextView) grid.getChildAt(0).findViewById(R.id.thumbnailText)).getText().toString());
        assertTrue(((ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        assertEquals("Sunday Sermons", app.sliderGallery.subCategories[0].name);

        downloads.galleriesGridFragment.viewControls.performClick();
        assertTrue(until(() -> grid.getChildCount() == 1 && grid.getChildAt(0).findViewById(R.id.removeButton).getVisibility() == View.VISIBLE));
        grid.getChildAt(0).findViewById(R.id.removeButton).performClick();
        MyDownloadsActivity reloaded = started(MyDownloadsActivity.class);
        assertTrue(downloads.isFinishing());
        assertFalse(file("Sunday Sermons").exists());
        assertTrue(reloaded.isEdit);
        assertEquals(0, reloaded.galleriesGridFragment.gridView.getAdapter().getCount());
    }

    @Test
    public void downloadedSeasonsShowAllRemoveAndOfflinePlayer() throws Exception {
        download("sermons-2026").finish();
        download("sermons-2025").finish();
        MyDownloadsActivity downloads = myDownloads();
        downloads.galleriesGridFragment.gridView.performItemClick(null, 0, 0);
        MyDownloadsSeasonActivity seasons = started(MyDownloadsSeasonActivity.class);
        android.widget.ListView list = seasons.seasonListFragment.listView;
        assertTrue(until(() -> list.getChildCount() == 2));
        assertEquals("/ SUNDAY SERMONS", seasons.seasonListFragment.titleText.getText().toString());
        assertEquals("2026", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.downloadIcon).getVisibility());

        // show all opens the series page by the code its marker keeps
        seasons.findViewById(R.id.showAllButton).performClick();
        Intent show = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("sermons", show.getStringExtra("gallerycd"));
        // also while the download service is not bound
        PlaybackHolder.downloadService = null;
        seasons.findViewById(R.id.showAllButton).performClick();
        assertEquals("sermons", shadowOf(host.app).getNextStartedActivity().getStringExtra("gallerycd"));
        PlaybackHolder.downloadService = host.downloadService;

        seasons.findViewById(R.id.editButton).performClick();
        assertTrue(until(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.removeIcon).getVisibility() == View.VISIBLE));
        list.getChildAt(1).findViewById(R.id.removeIcon).performClick();
        MyDownloadsSeasonActivity relaunched = started(MyDownloadsSeasonActivity.class);
        assertTrue(seasons.isFinishing());
        assertFalse(file("Sunday Sermons/2025").exists());
        assertEquals(1, relaunched.seasonListFragment.listView.getAdapter().getCount());

        relaunched.seasonListFragment.listView.performItemClick(null, 0, 0);
        Intent player = shadowOf(host.app).getNextStartedActivity();
        assertEquals("Sunday Sermons", player.getStringExtra("gallerycd"));
        assertEquals("2026", player.getStringExtra("seasoncd"));
        // download/AbsolutePathFilter's patterns are blank in the first commit: no downloaded file is listed, the player closes
        assertTrue(host.start(MyDownloadsPlayerActivity.class, player).isFinishing());
        // so it does while the music service is not bound
        PlaybackHolder.playbackService = null;
        assertTrue(Robolectric.buildActivity(MyDownloadsPlayerActivity.class, player).setup().destroy().get().isFinishing());
    }
}
