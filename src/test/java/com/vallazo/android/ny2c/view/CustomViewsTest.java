/*
 * Measures and drives the app's custom views inside a plain Robolectric activity created for each
 * test instance. It checks the expandable list's measured height and its layout params, the
 * horizontal scroll view's stop callback, the video view's 16:9 size, and that both font text
 * views end up with a typeface.
 */
package com.vallazo.android.ny2c.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void expandedListTakesItsRowsHeightAndStillMeasuresWhenTheFirstMeasureFails() {
        ExpandableHeightListView list = new ExpandableHeightListView(activity, null);
        list.setLayoutParams(new ViewGroup.LayoutParams(300, 400));
        // Expanded, the list measures every row: 30 rows of simple_list_item_1 come out taller
        // than the 400 px it is given, and that height is written back to its layout params.
        list.setExpanded(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(30, "row")));
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        assertTrue(list.getMeasuredHeight() > 400);
        assertEquals(list.getMeasuredHeight(), list.getLayoutParams().height);

        // rows that cannot be built yet on the first pass: the list is measured with the height it was given
        boolean[] failed = {false};
        // Only the first getView throws, so the first measure pass fails and the list falls back
        // to the exact 400 px spec.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(3, "row")) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                if (!failed[0]) { failed[0] = true; throw new NullPointerException("not ready"); }
                return super.getView(position, convertView, parent);
            }
        });
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        assertEquals(400, list.getMeasuredHeight());
    }

    @Test
    public void scrollStopVideoSizeAndFontsFollowTheirCode() throws Exception {
        HorizontalScrollViewCustom row = new HorizontalScrollViewCustom(activity, null);
        View thumbnails = new View(activity);
        thumbnails.setMinimumWidth(1000);
        row.addView(thumbnails);
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> stops = new ArrayList<>();
        // scrollListener receives the final scroll x once the scrolling has stopped.
        row.scrollListener = stops::add;
        row.scrollTo(50, 0);
        row.scrollTo(120, 0);
        // The stop is detected on a timer, so the loop sleeps real time and moves the looper clock
        // 100 ms, up to 10 times, until a stop is reported; only 120 is reported, not 50.
        for (int i = 0; i < 10 && stops.isEmpty(); i++) {
            Thread.sleep(120);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Collections.singletonList(120), stops);

        VideoViewCustom video = new VideoViewCustom(activity, null);
        // Measured with unspecified specs, the view takes the screen's shorter side as its width
        // and 9/16 of it as its height; for example, a 320 px side gives 180.
        video.measure(0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        assertEquals(shortSide, video.getMeasuredWidth());
        assertEquals(shortSide * 9 / 16, video.getMeasuredHeight());

        assertNotNull(new CustomFontTextView(activity, null).getTypeface());
        assertNotNull(new CustomBoldFontTextView(activity, null).getTypeface());
    }
}
