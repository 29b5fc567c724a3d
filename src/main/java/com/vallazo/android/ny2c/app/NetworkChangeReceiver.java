/*
 * Recomputes connectivity on each broadcast it receives and stores the result in the application's
 * shared networkAvailable flag, which isNetworkAvailable also writes.
 */
package com.vallazo.android.ny2c.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Handles Network Changes
 */

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean prevState = KatapyChannelApplication.getInstance(context).networkAvailable;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        // An active Wi-Fi network maps to 1, mobile to 2, and any other type or no active network
        // to 0. Only 1 or 2 counts as connected, so, for example, an ethernet network yields
        // false.
        int networkType = (activeNetwork != null) ? (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                ? 1 :
                (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                        ? 2
                        : 0 : 0;

        isConnected = (networkType == 1 || networkType == 2);

        Log.i("NetworkChangeReceiver", "isConnected " + isConnected);
        KatapyChannelApplication.getInstance(context).networkAvailable = isConnected;
    }
}
