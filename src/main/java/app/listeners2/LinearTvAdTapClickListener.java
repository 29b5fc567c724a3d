/*
 * Click handler that asks the linear TV ad fragment to close its fullscreen dialog on any click,
 * without checking whether it is open.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LinearTVAdFragment;

public final class LinearTvAdTapClickListener implements View.OnClickListener {
    public final LinearTVAdFragment fragment;

    public LinearTvAdTapClickListener(LinearTVAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.closeFullscreenDialog();
    }
}
