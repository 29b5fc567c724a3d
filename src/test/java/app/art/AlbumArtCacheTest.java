/*
 * Checks the album art cache against a stub server. A first fetch downloads and decodes a poster,
 * caches it with a second, smaller bitmap and leaves no file at the given path; a second fetch is
 * answered from memory with no new request. It also covers a path that names a directory, a
 * missing poster reported through onError with nothing cached, and the size limits put applies.
 */
package app.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.AppHost;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtCacheTest {

    private final AppHost host;
    /**
     * JUnit makes a new instance for each test method, so cached entries never carry over between
     * tests.
     */
    private final AlbumArtCache cache = new AlbumArtCache();

    public AlbumArtCacheTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** What the player screens' callbacks receive. */
    private static final class Result extends AlbumArtCache.AlbumArtCallback {
        /**
         * These fields are filled by the callbacks and polled by fetch.
         */
        String key;
        Bitmap bitmap;
        IllegalArgumentException error;

        @Override public void onLoaded(String key, Bitmap bitmap) { this.key = key; this.bitmap = bitmap; }
        @Override public void onError(IllegalArgumentException error) { this.error = error; }
    }

    /**
     * Starts the fetch and waits up to 10000 ms for a bitmap or an error; if neither comes, both
     * stay null and the assertions after it fail.
     */
    private Result fetch(String url, File file) throws InterruptedException {
        Result result = new Result();
        cache.fetch(url, file.getAbsolutePath(), result);
        host.runUntil(() -> result.bitmap != null || result.error != null, 10000);
        return result;
    }

    @Test
    public void fetchDownloadsOnceCachesAndReportsFailures() throws Exception {
        String poster = StubServer.BASE + "/img/sermon-1.png";
        File file = host.app.getFileStreamPath("sermon-1.png");
        Result miss = fetch(poster, file);
        assertEquals(poster, miss.key);
        assertEquals(32, miss.bitmap.getWidth());
        assertSame(miss.bitmap, cache.getBitmap(poster));
        // Each cache entry is a Bitmap array whose index 1 holds the smaller icon.
        assertNotNull(((Bitmap[]) cache.cache.get(poster))[1]);
        assertFalse(file.exists());
        // Request count before the second fetch, to show it adds none.
        int requests = host.server.requests.size();
        Result hit = new Result();
        cache.fetch(poster, file.getAbsolutePath(), hit);
        // Checked with no wait, so a hit reaches onLoaded before fetch returns.
        assertSame(miss.bitmap, hit.bitmap);
        assertEquals(requests, host.server.requests.size());

        // a poster URL ending in '/' names the files directory: the download lands inside it
        Result intoDirectory = fetch(StubServer.BASE + "/img/sermon-2.png", host.app.getFilesDir());
        assertNull(intoDirectory.error);
        assertEquals(18, intoDirectory.bitmap.getHeight());

        // The failing fetch reports an error and adds no cache entry.
        assertNotNull(fetch(StubServer.BASE + "/android/no-such-poster.png", host.app.getFileStreamPath("none.png")).error);
        assertNull(cache.getBitmap(StubServer.BASE + "/android/no-such-poster.png"));

        // a large poster is kept at most 800x480, its icon at most 128x128
        cache.put("big", Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888));
        // 1600x900 is halved to 800x450, which fits inside 800x480.
        assertEquals(800, cache.getBitmap("big").getWidth());
        // The icon scale is 128 / 1600 = 0.08, giving 128x72.
        assertEquals(72, ((Bitmap[]) cache.cache.get("big"))[1].getHeight());
    }
}
