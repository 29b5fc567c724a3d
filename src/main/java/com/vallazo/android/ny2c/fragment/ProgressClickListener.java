/*
 * Logs each click on the pending-downloads view under that fragment's tag and does nothing else.
 */
package com.vallazo.android.ny2c.fragment;

import android.util.Log;
import android.view.View;

public final class ProgressClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Log.i("PendingDownloadsFrag", "onClick");
    }
}
