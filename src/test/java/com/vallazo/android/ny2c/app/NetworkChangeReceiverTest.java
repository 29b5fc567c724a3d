/*
 * Checks that the app's networkAvailable flag follows the system's connectivity broadcasts. The
 * helper sets the shadow ConnectivityManager's active network, sends CONNECTIVITY_ACTION, runs the
 * main looper and then reads the flag. In the order used here, Wi-Fi and mobile leave it true,
 * while no network and ethernet leave it false.
 */
package com.vallazo.android.ny2c.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void connectivityChangesKeepTheNetworkFlag() {
        Context context = RuntimeEnvironment.getApplication();
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(context);
        assertEquals(Boolean.TRUE, change(context, app, ConnectivityManager.TYPE_WIFI));
        assertEquals(Boolean.FALSE, change(context, app, -1));
        assertEquals(Boolean.TRUE, change(context, app, ConnectivityManager.TYPE_MOBILE));
        // Ethernet leaves the flag false even though its NetworkInfo reports CONNECTED.
        assertEquals(Boolean.FALSE, change(context, app, ConnectivityManager.TYPE_ETHERNET));
    }

    /** The system's broadcast after the active network became one of this type (-1: none). */
    private static Boolean change(Context context, KatapyChannelApplication app, int type) {
        // A negative type stands for no network: the active NetworkInfo becomes null.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so without this idle the flag would be read before
        // the broadcast was handled.
        shadowOf(Looper.getMainLooper()).idle();
        return app.networkAvailable;
    }
}
