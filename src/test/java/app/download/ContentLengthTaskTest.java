/*
 * Checks the task that sums the Content-Length of several files from the stub server and compares
 * the total with the space given. The listener records success, the out-of-space reason or the
 * bad-size reason, and the returned text ends with the total reached.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubServer;

/** The space check: the Content-Length of every file, summed, against the space left. */
@RunWith(RobolectricTestRunner.class)
public class ContentLengthTaskTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String check(long space, String... paths) throws InterruptedException {
        // Prefixes each path in place, so the caller's varargs array is changed.
        for (int i = 0; i < paths.length; i++) paths[i] = StubServer.BASE + paths[i];
        ContentLengthTask task = new ContentLengthTask(space, paths);
        StringBuilder result = new StringBuilder();
        task.listeners.add(new ContentLengthTask.ContentLengthListener() {
            @Override public void onSuccess() { result.append("fits"); }
            // Strips the action prefix so the reason compares as its short name.
            @Override public void onFailure(String reason) { result.append(reason.replace("com.vallazo.android.katapy.action.", "")); }
        });
        task.start();
        // The task runs on its own thread; join waits for it so the listener result and
        // totalLength are final.
        task.join();
        return result + " " + task.totalLength;
    }

    @Test
    public void totalOfTheFilesAgainstTheSpaceLeft() throws Exception {
        // Two files of 4096 bytes each: space equal to the total fits, one byte less does not, so
        // the check passes when total <= space.
        assertEquals("fits 8192", check(8192, "/media/a.MP3", "/media/b.MP3"));
        assertEquals("DOWNLOAD_OUT_OF_SPACE 8192", check(8191, "/media/a.MP3", "/media/b.MP3"));
        // a file without a length stops the check there
        assertEquals("bad fileSize 4096", check(1 << 20, "/media/a.MP3", "/android/none.php", "/media/c.MP3"));
        // The file after the one with no length is never requested.
        assertFalse(host.server.requests.contains("/media/c.MP3"));
    }
}
