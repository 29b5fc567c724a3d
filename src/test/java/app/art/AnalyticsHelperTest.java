/*
 * Runs the app start against a stub server and checks the measurement requests sent to /collect:
 * none before a config is loaded, then a page view, a full event and a bare event. Each request is
 * matched as a regular expression over the paths the server recorded.
 */
package app.art;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    private final AppHost host;

    public AnalyticsHelperTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pageViewsAndEventsReachTheCollectorOnceAConfigIsLoaded() throws Exception {
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // next waits up to 20000 ms for the next started activity, the home screen the splash
        // hands over to.
        WebviewActivity home = (WebviewActivity) host.next(20000);
        // the cold start's page view comes before any config: nothing is sent
        assertFalse(java.util.Arrays.stream(host.server.requests.toArray(new String[0])).anyMatch(r -> r.startsWith("/collect")));

        // "Check Network" starts the splash again, now with the config in memory
        home._toolbar.getMenu().performIdentifierAction(R.id.link_checknetwork, 0);
        host.next(20000);
        // Parameters every full hit carries; the screen resolution is taken from the helper
        // itself, so the test does not depend on the emulated display.
        String common = "&v=1&cid=3430827632&tid=UA-STUB-1&dimension1=" + Build.MODEL + "&dimension2=" + Build.MANUFACTURER
                + "&sr=" + AnalyticsHelper.getScreenResolution(home) + "&sd=16x9&an=NY2C%20Android&av=b1";
        // \\d{6} accepts a z value of any six digits, since it changes from hit to hit.
        assertTrue(collected("\\?z=\\d{6}" + common + "&t=pageview&dp=All%20Shows&dt=All%20Shows&apikey=YOUR_API_KEY&appcd=sampleapp&accapp=sampleapp"));

        AnalyticsHelper.trackEvent(home, "Play", "Faith and Work (111)", "111");
        // The parentheses of the label are escaped for the regex, and .* accepts anything after
        // apikey.
        assertTrue(collected("\\?z=\\d{6}" + common + "&t=event&ec=Android&ea=Play&el=Faith%20and%20Work%20\\(111\\)&ev=111&apikey=.*"));
        // an event without label or value goes out bare
        AnalyticsHelper.trackEvent(home, "Resume", null, null);
        // The bare form has only the three trailing parameters and no z, type or event fields.
        assertTrue(collected("\\?apikey=YOUR_API_KEY&appcd=sampleapp&accapp=sampleapp"));
    }

    private boolean collected(String query) throws InterruptedException {
        // Polls for up to 10000 ms, so requests sent off the test thread are still seen.
        return host.runUntil(() -> java.util.Arrays.stream(host.server.requests.toArray(new String[0])).anyMatch(r -> r.matches("/collect" + query)), 10000);
    }
}
