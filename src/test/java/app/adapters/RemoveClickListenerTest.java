/*
 * Checks under Robolectric that the remove icon on a season row of the downloads season screen
 * deletes only that season's folder, and that the remove button on a series tile of an editable
 * gallery grid deletes the whole series folder. The test binds the playback and download services,
 * creates the folders on disk, then clicks inside adapter views it builds directly.
 */
package app.adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.MyDownloadsSeasonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.model.ContentItem;

import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RemoveClickListenerTest {
    /**
     * Created inside the test body and stopped after each test.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The remove buttons of a downloaded season row and of a downloaded series tile. */
    @Test
    public void removesTheSeasonOfARowAndTheSeriesOfATile() throws Exception {
        host = new AppHost();
        PlaybackHolder.initPlayback(host.app);
        PlaybackHolder.initDownloads(host.app);
        // Waits up to 5000 ms for both services to bind; the test fails here if either is still
        // null when the wait ends.
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService != null && PlaybackHolder.downloadService != null, 5000));
        File series = new File(host.app.getFilesDir(), "Sunday Sermons");
        // mkdirs also creates the series folder, so both season folders and their parent exist
        // before the screen opens.
        assertTrue(new File(series, "2026").mkdirs() && new File(series, "2025").mkdirs());
        MyDownloadsSeasonActivity seasons = host.start(MyDownloadsSeasonActivity.class, new Intent().putExtra("gallerycd", "Sunday Sermons"));
        seasons.edit(null);
        // The assertions below show row 0 is the "2026" season, so the list puts the later season
        // first.
        seasons.seasonListFragment.adapter.getView(0, null, new FrameLayout(seasons)).findViewById(R.id.removeIcon).performClick();
        assertFalse(new File(series, "2026").exists());
        assertTrue(new File(series, "2025").exists());
        // a series tile of the grid in edit mode
        ContentItem tile = new ContentItem();
        tile.name = "Sunday Sermons";
        tile.titleInImage = false;
        tile.imageThumb = "";
        ArrayList<ContentItem> tiles = new ArrayList<>(Collections.singletonList(tile));
        // The trailing true builds the grid in edit mode; removing the tile deletes the series
        // folder together with the remaining "2025" season.
        new GalleriesGridAdapter(seasons, tiles, "landscape", true).getView(0, null, new FrameLayout(seasons))
                .findViewById(R.id.removeButton).performClick();
        assertFalse(series.exists());
    }
}
