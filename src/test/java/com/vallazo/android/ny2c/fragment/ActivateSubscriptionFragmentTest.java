/*
 * Tests the subscription banner fragment on the show page. Signed-in users who are not premium see
 * it, and tapping it opens WebviewActivity on their account page as an external load. It stays
 * hidden on the channel page, for guests and for premium users. The banner helper opens the
 * "members" show and returns the fragment once the tracks have loaded.
 */
package com.vallazo.android.ny2c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.AccountTest;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivateSubscriptionFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The show page a gallery tap opens, loaded. */
    private Fragment banner() throws Exception {
        ShowActivity show = host.start(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", "members"));
        // The wait's result is not asserted here; callers check the banner's visibility
        // themselves.
        host.runUntil(() -> show.tracks != null, 10000);
        return show.getSupportFragmentManager().findFragmentById(R.id.activatesubscription_fragment);
    }

    @Test
    public void shownToSignedInUsersWhoAreNotPremium() throws Exception {
        AccountTest.signIn(host, "ann@example.org", "secret1");
        Fragment banner = banner();
        assertTrue(banner.getView().isShown());
        banner.getView().performClick();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The account page URL ends in 101, the id of the signed-in account. The external_load
        // extra must be true.
        assertEquals("http://channel.example/account/101", page.getStringExtra("page"));
        assertTrue(page.getBooleanExtra("external_load", false));

        // The channel page holds the same fragment, but it is hidden there even for this
        // non-premium user.
        ChannelActivity channel = host.start(ChannelActivity.class, new Intent());
        assertTrue(channel.getSupportFragmentManager().findFragmentById(R.id.activatesubscription_fragment).isHidden());
    }

    @Test
    public void hiddenFromGuestsAndPremiumUsers() throws Exception {
        AccountTest.home(host);
        assertFalse(banner().getView().isShown());
        // Premium is set on the stub before signing in, so the profile the app receives already
        // carries premium 1.
        host.server.setPremium("ann@example.org", 1);
        AccountTest.signIn(host, "ann@example.org", "secret1");
        assertFalse(banner().getView().isShown());
    }
}
