/*
 * Tests DownloadService on its own, without AppHost. setUp clears LocalBroadcastManager's static
 * instance, creates the service with Robolectric and registers a receiver that records each
 * broadcast as "ACTION EXTRA2", with the action prefix removed. Broadcasts arrive through the main
 * looper, so delivered() idles it before returning the shared events list. touch() creates the
 * parent directories and an empty file under the service's files dir, which is how the tests lay
 * out seasons and markers.
 */
package com.vallazo.android.ny2c.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the download screens rest on: markers, counters, deleting seasons and series, poster names. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private DownloadService service;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // With mInstance cleared, getInstance builds a new manager, so receivers registered by an
        // earlier test in the same JVM do not hear these broadcasts.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        service = Robolectric.buildService(DownloadService.class).create().get();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // Example: the action extra "com.vallazo.android.katapy.action.SEASON_AVAILABLE"
                // with extra2 "s26" is recorded as "SEASON_AVAILABLE s26".
                events.add(intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA").replace("com.vallazo.android.katapy.action.", "")
                        + " " + intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2"));
            }
        }, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
    }

    private File touch(String path) throws Exception {
        File file = new File(service.getFilesDir(), path);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    private List<String> delivered() {
        // LocalBroadcastManager delivers through a main-thread handler, so without idling the list
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void markersTellWhetherASeasonIsComplete() throws Exception {
        File season = service.getSeasonDir("2026", "Sunday/Evening");
        // A '/' in the series name becomes '@@', so the name cannot open a subdirectory; the
        // layout is filesDir/series/season.
        assertEquals(new File(service.getFilesDir(), "Sunday@@Evening/2026"), season);
        // Traced: a season holding only a track counts as complete; a downloading_ marker makes it
        // incomplete, and so does error.txt.
        touch("Sunday@@Evening/2026/111-AUDIO-Faith.MP4");
        assertTrue(service.isDownloadComplete("2026", "Sunday/Evening"));
        touch("Sunday@@Evening/2026/downloading_sermons-2026.txt");
        assertFalse(service.isDownloadComplete("2026", "Sunday/Evening"));
        touch("Sunday@@Evening/2026/error.txt");
        assertFalse(service.isDownloadComplete("2026", "Sunday/Evening"));
        // success.txt makes the season complete again even with the downloading_ and error markers
        // still present.
        touch("Sunday@@Evening/2026/success.txt");
        assertTrue(service.isDownloadComplete("2026", "Sunday/Evening"));
        assertTrue(service.seasonDirExists("2026", "Sunday/Evening"));
        assertFalse(service.seasonDirExists("2025", "Sunday/Evening"));
    }

    @Test
    public void lastFileOfASeasonMakesItAvailableAndTheLastOfAllResetsTheCounters() {
        // Worked case: season s26 waits for 2 files and s25 for 1, 3 pending in all, with 8192 of
        // 12288 bytes done.
        service.seasonCounts.put("s26", 2);
        service.seasonCounts.put("s25", 1);
        service.pendingDownloads = 3;
        service.pendingKeys.addAll(Arrays.asList("a", "b", "c"));
        service.totalBytes = 12288;
        service.bytesDownloaded = 8192;
        service.downloadsStarted = 2;
        // Each call takes one file off its season; the first leaves s26 at 1 and broadcasts
        // nothing.
        service.decrementPendingDownload("s26", "a");
        assertEquals(Integer.valueOf(1), service.seasonCounts.get("s26"));
        assertTrue(delivered().isEmpty());
        // At zero the season key is removed, SEASON_AVAILABLE is sent with that key and
        // seasonsAvailable becomes 1; byte totals stay while files remain pending.
        service.decrementPendingDownload("s26", "b");
        assertFalse(service.seasonCounts.containsKey("s26"));
        assertEquals(Arrays.asList("SEASON_AVAILABLE s26"), delivered());
        assertEquals(1, service.seasonsAvailable);
        assertEquals(12288, service.totalBytes);
        // The last pending file resets every counter to zero and empties pendingKeys, so the sum
        // checked next is 0.
        service.decrementPendingDownload("s25", "c");
        assertEquals(0, service.pendingDownloads + service.totalBytes + service.bytesDownloaded + service.downloadsStarted + service.seasonsAvailable);
        assertTrue(service.pendingKeys.isEmpty());
    }

    @Test
    public void deleteSeasonThenSeriesWithItsMarker() throws Exception {
        touch("Sunday Sermons/2026/111-AUDIO-Faith.MP4");
        touch("Sunday Sermons/2026/downloading_sermons-2026.txt");
        touch("Sunday Sermons/2025/114-AUDIO-New.MP4");
        touch("Sunday Sermons/downloading_sermons.txt");
        service.deleteSeason("2026", "Sunday Sermons");
        // Season 2024 was never written, so deleting it sends nothing; only the 2026 deletion
        // appears, as "season > series".
        service.deleteSeason("2024", "Sunday Sermons");
        assertFalse(new File(service.getFilesDir(), "Sunday Sermons/2026").exists());
        assertTrue(new File(service.getFilesDir(), "Sunday Sermons/2025").exists());
        // The series folder goes even with its series-level downloading_ marker inside, and the
        // event carries the series name alone.
        service.deleteSeries("Sunday Sermons");
        assertFalse(new File(service.getFilesDir(), "Sunday Sermons").exists());
        assertEquals(Arrays.asList("SEASON_UNAVAILABLE 2026 > Sunday Sermons", "SEASON_UNAVAILABLE Sunday Sermons"), delivered());
    }

    @Test
    public void postersAreFoundByTheirExactName() throws Exception {
        // Only '/' is rewritten, to '@@'; '?', brackets and spaces stay, and ".PNG" is appended.
        File poster = service.getPosterFile("What? (Part 1) [Live] a/b");
        assertEquals("What? (Part 1) [Live] a@@b.PNG", poster.getName());
        new FileOutputStream(poster).close();
        assertEquals(poster, service.findPosterFile("What? (Part 1) [Live] a/b"));
        // Lookup is by the exact name, so a prefix of an existing poster's name finds nothing.
        assertNull(service.findPosterFile("What"));
    }
}
