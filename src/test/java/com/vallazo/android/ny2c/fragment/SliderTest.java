/*
 * Drives the poster slider on the downloads screen and on the home screen under Robolectric. The
 * first test starts both services through PlaybackHolder and waits until both static fields are
 * set. It then writes two blank PNG posters into the download service's posters directory and
 * builds MyDownloadsActivity one lifecycle step at a time, so the slide task made during create
 * can be compared with the one left after resume. The second test signs in, opens the downloads
 * screen from the toolbar, then a show from home. tearDown calls host.stop() without a null check,
 * so each test assigns host before anything else.
 */
package com.vallazo.android.ny2c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.MyDownloadsActivity;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Writes one 16×9 PNG per series name, named name + ".PNG", into the directory the download
     * service reports; it dereferences PlaybackHolder.downloadService, so that field must be set
     * first.
     */
    private static void storePosters() throws Exception {
        for (String name : new String[] {"Sunday Sermons", "Worship Nights"}) {
            try (FileOutputStream out = new FileOutputStream(new File(PlaybackHolder.downloadService.getPostersDir(), name + ".PNG"))) {
                // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * NATIVE graphics mode gives real pixel buffers, which the indicator drawing and the getPixel
     * checks at the end depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDownloadsSliderShowsTheStoredPostersWithOneSlideTask() throws Exception {
        host = new AppHost();
        PlaybackHolder.initPlayback(host.app);
        PlaybackHolder.initDownloads(host.app);
        // The fields are filled only while the main looper runs, so runUntil idles it every 20 ms
        // for up to 5 s until both are non-null.
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService != null && PlaybackHolder.downloadService != null, 5000));
        storePosters();
        // Stopping after create lets the test capture slideTask before start and resume run.
        ActivityController<MyDownloadsActivity> controller = Robolectric.buildActivity(MyDownloadsActivity.class).create();
        ViewPagerFragment slider = controller.get().viewPagerFragment;
        ViewPagerFragment.SlideNextTask first = slider.slideTask;
        controller.start().resume().visible();
        // one task slides the pager: the one loadData started gives way to onResume's
        assertTrue(first.isCancelled());
        assertFalse(slider.slideTask.isCancelled());
        // Two pages, one for each poster storePosters wrote.
        assertEquals(2, slider.viewPager.getAdapter().getCount());
        // The starting page is not fixed here, so either name is accepted.
        assertTrue(slider.imageName.getText().toString().matches("Sunday Sermons|Worship Nights"));
        // each page shows its poster file and takes taps
        ImageView page = (ImageView) slider.viewPager.getChildAt(0);
        assertTrue(page.hasOnClickListeners());
        // The poster reaches the page only after later looper work, hence the wait for a
        // BitmapDrawable.
        assertTrue(host.runUntil(() -> page.getDrawable() instanceof BitmapDrawable, 5000));
        // the indicator passes the pager's events on: the caption follows the page
        slider.viewPager.setCurrentItem(1, false);
        // No real scroll runs, so the idle state is delivered by hand to make the caption update.
        slider.indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(slider.items.get(1).name, slider.imageName.getText().toString());
        // on the white page the current dot (the second) and the other one show, each in its own colour
        Bitmap band = Bitmap.createBitmap(slider.indicator.getWidth(), slider.indicator.getHeight(), Bitmap.Config.ARGB_8888);
        band.eraseColor(Color.WHITE);
        slider.indicator.draw(new Canvas(band));
        // The dot radius is taken as 4 dp; at density 1 that is 4 px, so the current dot is
        // sampled 8 px right of the middle and the other 12 px left.
        float radius = 4 * host.app.getResources().getDisplayMetrics().density;
        int middle = band.getWidth() / 2, y = band.getHeight() / 2;
        assertEquals(host.app.getColor(R.color.colorPrimary), band.getPixel((int) (middle + 2 * radius), y));
        // If the dots sit 2r on either side of the middle, this point lies on the left dot's edge;
        // it must differ from both white and colorPrimary, and its hex value is the failure
        // message.
        int ring = band.getPixel((int) (middle - 2 * radius - radius), y);
        assertTrue(Integer.toHexString(ring), ring != Color.WHITE && ring != host.app.getColor(R.color.colorPrimary));
    }

    @Test
    public void afterMyDownloadsTheChannelHomeSliderOpensTheFeaturedShows() throws Exception {
        host = new AppHost();
        WebviewActivity home = Players.startApp(host);
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(home);
        Players.signIn(host, app, "ann@example.org", "secret1");
        storePosters();
        // Fires the toolbar's downloads item as a tap would; next() then waits up to 2 s for the
        // started intent and starts that activity itself.
        home._toolbar.getMenu().performIdentifierAction(R.id.link_downloads, 0);
        assertTrue(host.next(2000) instanceof MyDownloadsActivity);
        ShowActivity show = Players.openShow(host, home, 0);
        // Season data comes over HTTP from the local server, hence the 10 s wait before the series
        // name is read.
        assertTrue(host.runUntil(() -> show.seasons != null, 10000));
        assertEquals("Sunday Sermons", show.series.name);
    }
}
