/*
 * Robolectric tests of the video grid adapter. The first builds live-event tiles whose episode
 * numbers carry start times in epoch seconds and compares each tagline with a SimpleDateFormat
 * rendering chosen by how many local days away the start is. The second lays out tiles inside a
 * 720-pixel-wide parent on an xhdpi screen, checks the tile widths of the video and gallery grids,
 * and checks that a video with no poster address shows the poster file stored through the download
 * service.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.model.ContentItem;
import app.model.VideoItem;
import playback.PlaybackHolder;

@RunWith(RobolectricTestRunner.class)
public class VideoGridAdapterTest {

    /** Live-event labels count whole local days from today, across month and year ends alike. */
    @Test
    public void eventLabelsNameTheDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<VideoItem> events = new ArrayList<>();
        // Start times in epoch seconds, kept parallel to days so the check loop can rebuild each
        // expected label.
        long[] starts = new long[6];
        // the first of next month lies 1 to 31 days ahead
        int firstOfNextMonth = (int) (LocalDate.now().withDayOfMonth(1).plusMonths(1).toEpochDay() - LocalDate.now().toEpochDay());
        // Yesterday, today, tomorrow, three days, forty days and the next first of the month, so a
        // month or year end is crossed on whatever day the test runs.
        int[] days = {-1, 0, 1, 3, 40, firstOfNextMonth};
        for (int i = 0; i < days.length; i++) {
            // 10:00 local time on each day, as epoch seconds.
            starts[i] = LocalDate.now().plusDays(days[i]).atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
            VideoItem event = new VideoItem();
            event.title = "Event";
            // Only the first event has a tagline, which the label must show after " | ".
            event.tagline = i == 0 ? "Choir" : "";
            event.imageThumb = "";
            // The start time goes into the tile as a decimal string of epoch seconds.
            event.episodeNumber = String.valueOf(starts[i]);
            events.add(event);
        }
        VideoGridAdapter adapter = new VideoGridAdapter(activity, events, "landscape", false, true);
        // A start one day back still reads 'Today'; one day ahead reads 'Tomorrow'; fewer than 7
        // days ahead the weekday; further ahead month and day, so 3 gives EEEE and 40 gives MMM d.
        String[] expected = {"'Today' ha z", "'Today' ha z", "'Tomorrow' ha z", "EEEE ha z", "MMM d ha z",
                firstOfNextMonth == 1 ? "'Tomorrow' ha z" : firstOfNextMonth < 7 ? "EEEE ha z" : "MMM d ha z"};
        for (int i = 0; i < days.length; i++) {
            TextView tagline = adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.thumbnailTagline);
            // Date takes milliseconds, hence the factor 1000.
            String label = new SimpleDateFormat(expected[i]).format(new Date(starts[i] * 1000)) + (i == 0 ? " | Choir" : "");
            // Every ":00" is dropped from both sides, so labels that differ only by such pieces
            // compare equal.
            assertEquals(label.replace(":00", ""), tagline.getText().toString().replace(":00", ""));
        }
    }

    /** On a screen of density 2 a tile is as wide as its column; a video without a poster address shows its stored poster. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void tilesFitTheirColumnsAndFallBackToStoredPosters() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets the shared static directly; it is put back to null at the end of the test.
        PlaybackHolder.downloadService = Robolectric.buildService(DownloadService.class).create().get();
        // A 16x24 PNG stored as the poster for the title "Event", which the video below has while
        // its imageThumb is never set.
        try (FileOutputStream out = new FileOutputStream(PlaybackHolder.downloadService.getPosterFile("Event"))) {
            Bitmap.createBitmap(16, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameLayout grid = new FrameLayout(activity);
        // Gives the parent the 720-pixel width the adapters divide into columns.
        grid.layout(0, 0, 720, 1000);
        VideoItem video = new VideoItem();
        video.title = "Event";
        video.tagline = "";
        video.duration = "00:01:30";
        FrameLayout tile = new VideoGridAdapter(activity, new ArrayList<>(Collections.singletonList(video)), "portrait", false, false)
                .getView(0, null, grid).findViewById(R.id.thumbnailFrame);
        // 720 / 120 = 6 columns of 720 / 6 - 8 / 5 pixels
        assertEquals(118, tile.getLayoutParams().width);
        // The image comes from the stored PNG file.
        assertTrue(((ImageView) tile.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        ContentItem series = new ContentItem();
        series.name = "Sunday Sermons";
        series.titleInImage = false;
        series.imageThumb = "";
        // 720 / 150 = 4 columns of 720 / 4 - 8 / 3 pixels
        assertEquals(177, new GalleriesGridAdapter(activity, new ArrayList<>(Collections.singletonList(series)), "landscape", false)
                .getView(0, null, grid).findViewById(R.id.thumbnailFrame).getLayoutParams().width);
        // Clears the shared static so later tests do not see this download service.
        PlaybackHolder.downloadService = null;
    }
}
