/*
 * Feeds each of the five device-limit listeners three replies directly and checks that only the
 * "exceeded" reply raises the Device Limit Exceeded dialog. The fragments are never attached to a
 * screen. Only their activity field is set, to the home screen, where each listener shows its
 * dialog. Replies are Base64-encoded as the stub server sends them.
 */
package com.vallazo.android.ny2c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.activity.AccountTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.http.VideoAPIManager;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceLimitListenerTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The live and linear TV players answer check_device_limit.php as the show page's player does; a reply that is not Base64 is a failed check. */
    @Test
    public void onlySuccessPassesTheLiveAndLinearPlayers() throws Exception {
        FragmentActivity screen = (FragmentActivity) AccountTest.home(host);
        LiveTVAdFragment liveAd = new LiveTVAdFragment();
        LiveTVPlayerFragment livePlayer = new LiveTVPlayerFragment();
        LinearTVAdFragment linearAd = new LinearTVAdFragment();
        LinearTVButtonFragment linearButton = new LinearTVButtonFragment();
        PlayerActionsFragment show = new PlayerActionsFragment();
        // Pointing every fragment at the same screen lets AccountTest.dialog read each listener's
        // dialog from one place.
        liveAd.activity = livePlayer.activity = linearAd.activity = linearButton.activity = show.activity = screen;
        VideoAPIManager.StringListener[] listeners = {new LiveTVAdDeviceLimitListener(liveAd), new LiveTVPlayerDeviceLimitListener(livePlayer),
                new LinearTVAdDeviceLimitListener(linearAd), new LinearTVButtonDeviceLimitListener(linearButton), new PlayerActionsDeviceLimitListener(show)};
        for (VideoAPIManager.StringListener listener : listeners) {
            // A successful check raises no dialog.
            listener.onStringLoaded(AccountTest.b64("success"));
            assertNull(AccountTest.dialog());
            listener.onStringLoaded("error");
            assertNull(AccountTest.dialog());
            listener.onStringLoaded(AccountTest.b64("exceeded"));
            // The listener's class name is the assertion message, so a failure names the listener
            // that did not show the dialog.
            assertEquals(listener.getClass().getSimpleName(), "Device Limit Exceeded Your account is already in use on too many devices.", AccountTest.dialog());
            // The dialog is dismissed before the next listener is tried.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
