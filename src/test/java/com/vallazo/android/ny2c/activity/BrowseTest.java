/*
 * Robolectric tests of the browsing screens reached from links and menus: discover, search, live
 * events, watchlist and history, video info and coming soon, all served by the stub server that
 * AppHost runs. setUp starts the launcher and keeps the application instance taken from the screen
 * it opens, so tests can read the signed-in user and the channel list. Each test moves between
 * screens by clicking list items or menu items, picks up the started screen with host.next, then
 * reads results from the grid's adapter. The server's request log is checked by prefix to confirm
 * which feed a screen fetched, and tearDown stops the host.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;
import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Built again in setUp, so every test gets its own stub server, request log and started
     * screens.
     */
    private AppHost host;
    /**
     * Taken from the first screen; the watchlist test reads its user's ktyId and the video info
     * test its channel list.
     */
    private KatapyChannelApplication app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits up to 20 s for the screen the launcher starts; its context is what getInstance
        // needs to hand back the application.
        app = KatapyChannelApplication.getInstance(host.next(20000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Every grid screen tested here lays out its tiles in the view with id gridView.
     */
    private static GridView grid(android.app.Activity screen) {
        return screen.findViewById(R.id.gridView);
    }

    /** The grid's tiles: none until the screen's reply gives the grid its adapter. */
    private static int tiles(android.app.Activity screen) {
        // Returning 0 while there is no adapter lets runUntil poll this before the reply arrives,
        // instead of failing on a null adapter.
        return grid(screen).getAdapter() == null ? 0 : grid(screen).getAdapter().getCount();
    }

    private String title(android.app.Activity screen, int i) {
        Object item = grid(screen).getAdapter().getItem(i);
        // Series tiles hold ContentItem and video tiles VideoItem; an item of any other type would
        // throw ClassCastException here.
        return item instanceof ContentItem ? ((ContentItem) item).name : ((VideoItem) item).title;
    }

    private boolean requested(String start) {
        // A prefix match, so parameters after the given ones do not matter:
        // "/android/selection.php?ktyid=0&cd=recent&" matches the request whatever follows that
        // last "&".
        return host.server.requests.stream().anyMatch(r -> r.startsWith(start));
    }

    @Test
    public void discoverLinksOpenTheSelectionAndItsIndex() throws Exception {
        LinkviewActivity discover = host.start(LinkviewActivity.class, new Intent().putExtra("linkfolder", "discover"));
        assertTrue(host.runUntil(() -> discover._dynamicListView.getAdapter() != null, 5000));
        // The first discover link opens the selection; no one signs in during this test, and the
        // request asserted below carries ktyid=0.
        discover._dynamicListView.performItemClick(null, 0, 0);
        SelectionActivity selection = (SelectionActivity) host.next(2000);
        assertTrue(host.runUntil(() -> tiles(selection) == 2, 5000));
        assertEquals("Recent", ((TextView) selection.findViewById(R.id.text_row_title)).getText().toString());
        assertEquals("Worship Nights", title(selection, 1));
        assertTrue(requested("/android/selection.php?ktyid=0&cd=recent&"));
        grid(selection).performItemClick(null, 0, 0);
        // The selection's first tile starts a screen whose "page" extra is that series' page
        // address.
        assertEquals("http://channel.example/series/ny2c/10", shadowOf(host.app).getNextStartedActivity().getStringExtra("page"));
        // the index: a galleries row and a videos row, each loaded by its feed type
        discover._dynamicListView.performItemClick(null, 1, 1);
        SelectionIndexActivity index = (SelectionIndexActivity) host.next(2000);
        LinearLayout rows = index.galleriesFragment.galleriesContainer;
        // The index is ready only when both rows exist and each has its three thumbnails; checking
        // the row count alone could pass before the thumbnails are added.
        assertTrue(host.runUntil(() -> rows.getChildCount() == 2
                && ((LinearLayout) rows.getChildAt(0).findViewById(R.id.thumbnails)).getChildCount() == 3
                && ((LinearLayout) rows.getChildAt(1).findViewById(R.id.thumbnails)).getChildCount() == 3, 5000));
        assertEquals("Love Your Neighbour", index.items.get(1).videos[0].title);
        assertEquals(View.GONE, index.progressSpinner.getVisibility());
    }

    @Test
    public void searchFromTheMenuShowsMatchesOrNothing() throws Exception {
        LiveEventsActivity live = host.start(LiveEventsActivity.class, new Intent());
        shadowOf(live).clickMenuItem(R.id.link_search);
        SearchActivity search = (SearchActivity) host.next(2000);
        search._searchText.setText("sunday");
        // Sending IME_ACTION_SEARCH to the field submits the query the way the keyboard's search
        // key does.
        search._searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(host.runUntil(() -> tiles(search) == 1, 5000));
        assertEquals("Sunday Sermons", title(search, 0));
        assertTrue(requested("/android/searchresults.php?q=sunday&"));
        // no match: an empty grid and no spinner
        search._searchText.setText("nothing like it");
        // The second query goes straight to search(null); the spinner is checked at once, before
        // the looper runs the reply, so it must be shown synchronously.
        search.search(null);
        View spinner = search.findViewById(R.id.progress_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(host.runUntil(() -> spinner.getVisibility() == View.GONE, 5000));
        // An empty reply still leaves an adapter on the grid, only with zero items.
        assertEquals(0, grid(search).getAdapter().getCount());
    }

    @Test
    public void liveEventsFromTheMenuShowTheirDates() throws Exception {
        SearchActivity search = host.start(SearchActivity.class, new Intent());
        shadowOf(search).clickMenuItem(R.id.link_live_broadcasts);
        LiveEventsActivity live = (LiveEventsActivity) host.next(2000);
        assertTrue(host.runUntil(() -> grid(live).getAdapter() != null, 5000));
        assertEquals("Sunday Service Live", title(live, 0));
        assertEquals(View.GONE, live._noEventsLayout.getVisibility());
        // far ahead: month and day
        View tile = grid(live).getAdapter().getView(0, null, grid(live));
        String label = ((TextView) tile.findViewById(R.id.thumbnailTagline)).getText().toString();
        // Either date is accepted, and the label is the assertion message, so a failure shows the
        // text that was formatted.
        assertTrue(label, label.matches("(Dec 31|Jan 1) .*"));
        grid(live).performItemClick(tile, 0, 0);
        assertEquals("http://videos.example/home", shadowOf(host.app).getNextStartedActivity().getStringExtra("page"));
    }

    @Test
    public void watchlistAndHistoryOfTheSignedInUser() throws Exception {
        SigninActivity signin = host.start(SigninActivity.class, new Intent());
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        // Sign-in is asynchronous; ktyId becomes kty101 once the stub's reply is handled.
        assertTrue(host.runUntil(() -> "kty101".equals(app.user.ktyId), 10000));
        // as the player records them
        post("/android/ps/watchlist_add.php", "10");
        post("/android/ps/playhistory_content_set.php", "211");
        SearchActivity search = host.start(SearchActivity.class, new Intent());
        // the play service is not bound yet when these screens resume
        PlaybackHolder.playbackService = null;
        shadowOf(search).clickMenuItem(R.id.link_watchlist);
        WatchlistActivity watchlist = (WatchlistActivity) host.next(2000);
        assertTrue(host.runUntil(() -> tiles(watchlist) == 1, 5000));
        assertEquals("Sunday Sermons", title(watchlist, 0));
        assertEquals("My Watchlist", ((TextView) watchlist.findViewById(R.id.text_row_title)).getText().toString());
        shadowOf(watchlist).clickMenuItem(R.id.link_history);
        MyHistoryActivity history = (MyHistoryActivity) host.next(2000);
        assertTrue(host.runUntil(() -> tiles(history) == 1, 5000));
        assertEquals("Worship Nights", title(history, 0));
        assertTrue(requested("/android/ps/playhistory_get.php?ktyid=kty101&"));
        PlaybackHolder.playbackService = host.audioService;
        // the account folder's "Last Watched" link
        LinkviewActivity account = host.start(LinkviewActivity.class, new Intent().putExtra("linkfolder", "account"));
        // The account folder's first link is the one that opens the last-watched content.
        account._dynamicListView.performItemClick(null, 0, 0);
        MyHistoryContentActivity content = (MyHistoryContentActivity) host.next(2000);
        assertTrue(host.runUntil(() -> grid(content).getAdapter() != null, 5000));
        assertEquals("Evening Praise", title(content, 0));
        assertTrue(requested("/android/ps/playhistory_content_get.php?ktyid=kty101&"));
        // a video opens its episode page: series, season, episode
        VideoItem praise = (VideoItem) grid(content).getAdapter().getItem(0);
        grid(content).performItemClick(null, 0, 0);
        // The page address is built from the video's library code, its series and its id 211.
        assertEquals("http://channel.example/series/" + praise.libraryCode + "/" + praise.series + "/211", shadowOf(host.app).getNextStartedActivity().getStringExtra("page"));
    }

    @Test
    public void videoInfoShowsTheVideoAndOpensThePlayer() throws Exception {
        // The channel list arrives asynchronously after launch, so the test waits before indexing
        // into it.
        assertTrue(host.runUntil(() -> app.getChannelList() != null, 10000));
        VideoItem video = app.getChannelList().get(4).videos[0];
        VideoInfoActivity info = host.start(VideoInfoActivity.class, new Intent().putExtra("video", video));
        assertEquals("Love Your Neighbour", info._thumbnailTitle.getText().toString());
        // The duration is shown as hours, minutes and seconds: ninety seconds reads "0:01:30".
        assertEquals("0:01:30", info._thumbnailSubtitle.getText().toString());
        assertEquals("http://channel.example/share/sermon-3", info.toolbarTitle);
        // The thumbnail loads over the network from the stub, so it is polled until a bitmap is
        // set.
        assertTrue(host.runUntil(() -> info._imagethumb.getDrawable() instanceof BitmapDrawable, 5000));
        info._thumbFrame.performClick();
        Intent player = shadowOf(host.app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The started player receives the same video, parcelled, with id 113.
        assertEquals(113, ((VideoItem) player.getParcelableExtra("video")).id);
    }

    @Test
    public void comingSoonStopsThePlayer() throws Exception {
        // Set beforehand so the assertion below shows that opening the coming-soon screen clears
        // it.
        PlaybackHolder.playbackStarted = true;
        ComingSoonActivity soon = host.start(ComingSoonActivity.class, new Intent());
        assertFalse(PlaybackHolder.playbackStarted);
        assertEquals("comingsoon", soon.currentSection);
        assertTrue(soon._toolbar.isShown() && soon._bottomToolbar.isShown());
    }

    /**
     * Sends the signed-in user's ktyid and the given id to path; LinkedHashMap keeps ktyid before
     * id in the query.
     */
    private void post(String path, String id) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ktyid", app.user.ktyId);
        params.put("id", id);
        // A one-slot array, since the listener cannot assign a local; on failure it stays null and
        // the wait below times out after 5 s.
        String[] reply = new String[1];
        VideoAPIManager.loadStringData(path, params, new VideoAPIManager.StringListener() {
            @Override public void onStringLoaded(String response) { reply[0] = response; }
            @Override public void onStringFailed() { }
        }, app);
        assertTrue(host.runUntil(() -> reply[0] != null, 5000));
    }
}
