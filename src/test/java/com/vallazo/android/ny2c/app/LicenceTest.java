/*
 * Robolectric tests of who may play what: the app object's canPlay, isSubscribed and
 * hasActiveUser, and the purchase-options dialog shown when Play is tapped on a subscription show.
 * Each test gets a fresh AppHost in setUp and stops it in tearDown. The first test walks the
 * entitlement cases by changing app.user and app.subscriptionStatus directly. The second test taps
 * Play on the stub catalog's "members" show, first as a guest and then after a sign-in.
 */
package com.vallazo.android.ny2c.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.AccountTest;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ContentItem;
import app.model.UserProfile;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Builds a content item that differs from a default one only in authType, so each canPlay case
     * hinges on that field alone.
     */
    private static ContentItem item(String authType) {
        ContentItem item = new ContentItem();
        item.authType = authType;
        return item;
    }

    @Test
    public void canPlayIsSubscribedAndHasActiveUser() throws Exception {
        // After AccountTest.home the app holds a guest profile whose id is "0", and subscriptions
        // are switched on.
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(AccountTest.home(host));
        ContentItem paid = item("subscription");
        UserProfile user = app.user;
        assertTrue(app.isSubscribed());
        assertEquals("0", user.id);
        // An id of "0" counts as no active user, so the "subscription" item is refused while a
        // "free" item and a null item are allowed.
        assertFalse(app.hasActiveUser());
        assertFalse(app.canPlay(paid));
        assertTrue(app.canPlay(item("free")));
        assertTrue(app.canPlay(null));

        // With a real id, the user's premium field decides the paid item: 1 lets it play and 0
        // refuses it.
        user.id = "101";
        assertTrue(app.hasActiveUser());
        user.premium = 1;
        assertTrue(app.canPlay(paid));
        user.premium = 0;
        assertFalse(app.canPlay(paid));
        user.id = null;
        assertFalse(app.hasActiveUser());
        // With no user object at all, hasActiveUser is false and canPlay still returns true for
        // the paid item.
        app.user = null;
        assertFalse(app.hasActiveUser());
        assertTrue(app.canPlay(paid));

        app.user = user;
        // When subscriptions are disabled, or the status object is null, isSubscribed is false and
        // the paid item plays whatever the user is.
        app.subscriptionStatus.subscriptionsEnabled = false;
        assertFalse(app.isSubscribed());
        assertTrue(app.canPlay(paid));
        app.subscriptionStatus = null;
        assertFalse(app.isSubscribed());
        assertTrue(app.canPlay(paid));
    }

    /** Taps Play on the show page of the catalog's subscription show. */
    private ShowActivity play() throws Exception {
        ShowActivity show = host.start(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", "members"));
        // Play is tapped only once the show's tracks have loaded, and the test fails if they take
        // longer than 10 seconds.
        assertTrue(host.runUntil(() -> show.tracks != null, 10000));
        show.findViewById(R.id.playButton).performClick();
        return show;
    }

    @Test
    public void purchaseOptionsDialog() throws Exception {
        AccountTest.home(host);
        PlayerActionsFragment actions = play().playerActionsFragment;
        // The guest's message asks them to sign in. After the sign-in below, the same dialog
        // offers only the store.
        assertEquals("Purchase Options Sign in to play or go to http://store.example to explore purchase options.", AccountTest.dialog());
        assertEquals("Purchase Options Members Welcome", actions.playButtonLabel.getText().toString());
        AccountTest.signIn(host, "ann@example.org", "secret1");
        // A new show page is opened, so the Play tap is checked against the signed-in, non-premium
        // profile.
        play();
        assertEquals("Purchase Options Go to http://store.example to explore purchase options.", AccountTest.dialog());
    }
}
