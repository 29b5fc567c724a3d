/*
 * Feeds hand-built replies straight into the splash screen's config and session callbacks with no
 * active network, then checks what lands in the application and in the splash flags. Replies are
 * Base64 with '=' written as an HTML entity; an "error" body, plain or encoded, stores nothing. A
 * separate test checks that the HTTP client gains its cookie store once a context is given.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import app.http.CustomHttpClient;

import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply rules the start rests on: HTML-escaped Base64 bodies and the "error" marker. */
@RunWith(RobolectricTestRunner.class)
public class StartRepliesTest {

    private MainActivity splash;
    private KatapyChannelApplication app;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // No active network, so the splash built next starts without a connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The application the callbacks store their results in.
        app = KatapyChannelApplication.getInstance(splash);
    }

    private static String encoded(String text) {
        // padding '=' escaped the way an HTML page writes it
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT).replace("=", "&#61;");
    }

    @Test
    public void configReplyIsUnescapedDecodedAndStored() {
        new AppConfigLoadCallback(splash).onStringLoaded(encoded("{\"subscriptionsEnabled\":true,\"loginRequired\":false,"
                + "\"deviceLimitEnabled\":false,\"playstatesEnabled\":true,\"trialDays\":0,\"offer1\":\"Monthly\",\"offer2\":\"Y\"}"));
        assertEquals("Monthly", app.subscriptionStatus.offer1);
        assertTrue(splash.dataLoaded);
        // With this config isSubscribed already reports true.
        assertTrue(app.isSubscribed());
    }

    @Test
    public void aClientFirstAskedForWithoutAContextGetsItsCookieStoreLater() {
        // Clears both statics so the first getInstance below makes a client without a context.
        CustomHttpClient.instance = null;
        CustomHttpClient.cookieStore = null;
        CustomHttpClient.getInstance(null);
        CustomHttpClient.getClient();
        CustomHttpClient.getInstance(splash);
        // A later getInstance with a context fills in the cookie store.
        assertTrue(CustomHttpClient.cookieStore != null);
    }

    @Test
    public void errorMarkersStoreNothing() {
        // a body that is not Base64 at all
        new AppConfigLoadCallback(splash).onStringLoaded("error");
        // A body that does not decode still sets dataLoaded.
        assertTrue(splash.dataLoaded);
        new AppConfigLoadCallback(splash).onStringLoaded(encoded("error"));
        // An encoded "error" leaves subscriptionStatus null.
        assertNull(app.subscriptionStatus);
        assertTrue(splash.dataLoaded);

        new MainSessionSignInCallback(splash).onStringLoaded(encoded("error"));
        assertNull(app.user);
        // appConfigLoaded is a Boolean; an error session reply sets it to FALSE, not null.
        assertEquals(Boolean.FALSE, splash.appConfigLoaded);
    }

    @Test
    public void sessionUserIsSavedAndLetsTheSplashGoOn() {
        new MainSessionSignInCallback(splash).onStringLoaded(encoded("{\"id\":\"0\",\"name\":\"\",\"ktyid\":\"0\",\"email\":\"\","
                + "\"token\":\"\",\"redisid\":\"\",\"url\":\"\",\"premium\":\"0\",\"date\":\"\",\"country\":\"\",\"channels\":\"\","
                + "\"acc\":\"ny2c\",\"appcd\":\"ny2c\",\"logo\":\"\"}"));
        // appCode comes from the "appcd" field.
        assertEquals("ny2c", app.user.appCode);
        assertEquals(Boolean.TRUE, splash.appConfigLoaded);
        // A stored user with these zero and empty fields does not count as active.
        assertTrue(!app.hasActiveUser());
    }
}
