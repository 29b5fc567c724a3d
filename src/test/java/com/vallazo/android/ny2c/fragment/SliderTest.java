package com.vallazo.android.ny2c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vallazo.android.ny2c.activity.MyDownloadsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void theDownloadsSliderShowsTheStoredPostersWithOneSlideTask() throws Exception {
        host = new AppHost();
        PlaybackHolder.initPlayback(host.app);
        PlaybackHolder.initDownloads(host.app);
        assertTrue(host.runUntil(() -> PlaybackHolder.TrackStore != null && PlaybackHolder.downloadService != null, 5000));
        for (String name : new String[] {"Sunday Sermons", "Worship Nights"}) {
            try (FileOutputStream out = new FileOutputStream(new File(PlaybackHolder.downloadService.getPostersDir(), name + ".PNG"))) {
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ActivityController<MyDownloadsActivity> controller = Robolectric.buildActivity(MyDownloadsActivity.class).create();
        ViewPagerFragment slider = controller.get().viewPagerFragment;
        ViewPagerFragment.SlideNextTask first = slider.slideTask;
        controller.start().resume().visible();
        // one task slides the pager: the one loadData started gives way to onResume's
        assertTrue(first.isCancelled());
        assertFalse(slider.slideTask.isCancelled());
        assertEquals(2, slider.viewPager.getAdapter().getCount());
        assertTrue(slider.imageName.getText().toString().matches("Sunday Sermons|Worship Nights"));
        // each page shows its poster file and takes taps
        ImageView page = (ImageView) slider.viewPager.getChildAt(0);
        assertTrue(page.hasOnClickListeners());
        assertTrue(host.runUntil(() -> page.getDrawable() instanceof BitmapDrawable, 5000));
        // the indicator passes the pager's events on: the caption follows the page
        slider.viewPager.setCurrentItem(1, false);
        slider.indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(slider.items.get(1).name, slider.imageName.getText().toString());
    }
}
