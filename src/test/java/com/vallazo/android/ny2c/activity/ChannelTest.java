/*
 * Robolectric tests of the channel home: its banners, galleries rows, thumbnails loaded as they
 * scroll into view, the pending-downloads strip, rebinding of rows and slides, and leaving the
 * home or opening it with no user. setUp launches the app, keeps the page the launcher opens and
 * waits for the application's channel list, so each test begins with the home feeds loaded. Most
 * tests reach the home through tapHomeLink, which gives LinkviewActivity a single "home" link and
 * clicks it; host.next, or a controller built from the started intent, then yields the
 * ChannelActivity. Idling the main looper for set durations runs the home's timed work.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.ViewPagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.adapters.GalleriesRowAdapter;
import app.model.ContentItem;
import app.model.LinkItem;
import app.model.VideoItem;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private AppHost host;
    private KatapyChannelApplication app;
    /**
     * The page the launcher opens; the live-link test drives its WebViewClient directly.
     */
    private WebviewActivity page;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        page = (WebviewActivity) host.next(20000);
        app = KatapyChannelApplication.getInstance(page);
        // The home rows are built from this list, so the tests wait for it before opening the
        // home.
        assertTrue(host.runUntil(() -> app.getChannelList() != null, 10000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The "home" page link, as a link folder from the server would list it. */
    private void tapHomeLink() {
        LinkviewActivity links = host.start(LinkviewActivity.class, new Intent());
        ArrayList<LinkItem> items = new ArrayList<>();
        // Built by hand with code "home", title "Home" and type "page", instead of fetched from
        // the server.
        items.add(new LinkItem("home", "Home", "page"));
        links.setupLinks(items);
        links._dynamicListView.performItemClick(null, 0, 0);
    }

    private static LinearLayout row(ChannelActivity home, int i) {
        // Rows are the container's children in feed order: index 1 is the series row, 2 the latest
        // videos, 3 "More Series".
        return (LinearLayout) home.galleriesListFragment.galleriesContainer.getChildAt(i);
    }

    private static int thumbs(ChannelActivity home, int i) {
        return ((LinearLayout) row(home, i).findViewById(R.id.thumbnails)).getChildCount();
    }

    @Test
    public void homeLinkShowsTheBannersAndEveryRow() throws Exception {
        tapHomeLink();
        ChannelActivity home = (ChannelActivity) host.next(2000);
        // Waits for rows 1 and 2 to hold three thumbnails and row 3 two; row 0 is not checked
        // here.
        assertTrue(host.runUntil(() -> thumbs(home, 1) == 3 && thumbs(home, 2) == 3 && thumbs(home, 3) == 2, 5000));
        assertEquals("lineartvrow", app.linearTvRow.code);
        assertEquals("livetvrow", app.liveTvRow.code);
        // the live event lies ahead: its countdown shows, the live banner hides, the linear channel plays
        assertFalse(home.liveTVCountdownFragment.isHidden());
        assertTrue(home.liveTVAdFragment.isHidden());
        assertFalse(home.linearTVAdFragment.isHidden());
        assertEquals(4, home.galleriesListFragment.galleriesContainer.getChildCount());
        assertEquals("More Series", ((TextView) row(home, 3).findViewById(R.id.text_row_title)).getText().toString());
        // once laid out, every row requests the thumbnails in view, the third row's too, and the rest as it scrolls
        VideoItem[] latest = home.galleriesListFragment.adapter.getItem(2).videos;
        // Three seconds of looper time let the thumbnails in view load: the first two of the third
        // row, not the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(latest[0].downloaded && latest[1].downloaded);
        assertFalse(latest[2].downloaded);
        // Scrolling 1000 px brings the third thumbnail into view; its load follows only once the
        // scroll is seen to stop.
        row(home, 2).findViewById(R.id.scroll_view).scrollTo(1000, 0);
        Thread.sleep(200); // the scroll view tells a stop by the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(latest[2].downloaded);
        // a series thumbnail opens the series page
        row(home, 1).findViewById(R.id.thumbnails).findViewById(R.id.thumbnailFrame).performClick();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals("http://channel.example/series/ny2c/10", page.getStringExtra("page"));
        assertEquals("series", page.getStringExtra("pagenm"));
        // the pending-downloads strip opens while the download service has downloads started
        View strip = home.pendingDownloadsFragment.getView();
        // The strip stays collapsed at height 0 until the download service reports downloads
        // started.
        assertEquals(0, strip.getLayoutParams().height);
        // Both steps are needed: the count set on the service, then the pending broadcast that
        // makes the home check it.
        host.downloadService.downloadsStarted = 1;
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE")
                .putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.DOWNLOAD_PENDING"));
        shadowOf(Looper.getMainLooper()).idle();
        // 56 dp rounded to pixels: density 1.5 gives (int)(84 + 0.5) = 84, density 2 gives 112.
        assertEquals((int) (56 * home.getResources().getDisplayMetrics().density + 0.5f), strip.getLayoutParams().height);
    }

    @Test
    public void afterAVideoPlayedTheLiveLinkShowsTheBanners() throws Exception {
        // A true result means the client handles the video address itself, opening the fullscreen
        // player instead of loading the page.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page._webView, "http://channel.example/mobilevideo?cd=sermon-1"));
        assertTrue(host.runUntil(() -> page.playerActionsFragment.fullscreenDialog.isShowing(), 5000));
        // The player's top control bar is clicked before the live link, so the home opens after a
        // video has played.
        page.playerActionsFragment._exoTopControlbar.performClick();
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page._webView, "http://channel.example/live"));
        ChannelActivity home = (ChannelActivity) host.next(5000);
        assertFalse(home.liveTVCountdownFragment.isHidden());
        assertTrue(home.liveTVAdFragment.isHidden());
        assertFalse(home.linearTVAdFragment.isHidden());
    }

    @Test
    public void aRowNotLoadedYetDoesNotStopTheOthersOnResume() throws Exception {
        tapHomeLink();
        ChannelActivity home = (ChannelActivity) host.next(2000);
        assertTrue(host.runUntil(() -> thumbs(home, 1) == 3 && thumbs(home, 3) == 2, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // as when the first row's feed failed
        home.galleriesListFragment.adapter.getItem(0).videos = null;
        ContentItem series = home.galleriesListFragment.adapter.getItem(1).subCategories[0];
        // Called directly; the series is not selected at once but after three seconds of looper
        // time, so the selection is timed work.
        home.galleriesListFragment.onResume();
        assertFalse(series.selected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(series.selected);
    }

    @Test
    public void rowsBoundAgainTheSliderAndALeftHome() throws Exception {
        tapHomeLink();
        // A controller built from the started intent lets the test drive pause, stop and destroy
        // at the end.
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        ChannelActivity home = controller.get();
        assertTrue(host.runUntil(() -> thumbs(home, 1) == 3 && home.viewPagerFragment.items != null, 5000));
        // a row view used again for a row of the other kind shows that row's title or image
        ContentItem plain = new ContentItem();
        plain.name = "Plain";
        LinearLayout container = home.galleriesListFragment.galleriesContainer;
        // A fresh adapter holding the home's first row and a plain row, to check how one view is
        // bound for both kinds in turn.
        GalleriesRowAdapter rows = new GalleriesRowAdapter(home, new ArrayList<>(Arrays.asList(home.galleriesListFragment.adapter.getItem(0), plain)), home.getResources());
        View view = rows.getView(0, null, container);
        rows.getView(1, view, container);
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_row_title).getVisibility());
        rows.getView(0, view, container);
        assertEquals(View.VISIBLE, view.findViewById(R.id.thumbnail_frame).getVisibility());
        // a galleries row without a name binds with an empty title
        ContentItem series = home.galleriesListFragment.adapter.getItem(1);
        series.name = null;
        // With the name set to null, binding the row shows an empty title.
        home.galleriesListFragment.bindPhotoGalleryRow(series);
        assertEquals("", ((TextView) row(home, 1).findViewById(R.id.text_row_title)).getText().toString());
        // the featured row in place of other slides (My Downloads' posters): one task slides
        ViewPagerFragment.SlideNextTask sliding = home.viewPagerFragment.slideTask;
        ContentItem featured = app.sliderGallery;
        app.sliderGallery = new ContentItem();
        new GalleryListListener(home, featured).onCategories(new ArrayList<>(Arrays.asList(featured.subCategories)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sliding.isCancelled());
        assertFalse(home.viewPagerFragment.slideTask.isCancelled());
        // a home left no longer hears the download service
        controller.pause().stop().destroy();
        assertFalse(receivers().containsKey(home.downloadReceiver));
    }

    /** The receivers that the app's LocalBroadcastManager holds. */
    private Map<?, ?> receivers() throws Exception {
        // Reads LocalBroadcastManager's private receiver map by reflection, as it offers no way to
        // list registered receivers.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(host.app));
    }

    @Test
    public void withoutAUserHomeGoesToSignIn() throws Exception {
        // With no user, the home finishes at once and starts sign-in instead of loading its rows.
        app.user = null;
        tapHomeLink();
        ChannelActivity home = (ChannelActivity) host.next(2000);
        assertTrue(home.isFinishing());
        assertEquals(SigninActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }
}
