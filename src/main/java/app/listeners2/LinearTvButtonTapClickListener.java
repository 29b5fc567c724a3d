/*
 * Click handler that asks the linear TV button fragment to close its fullscreen dialog on any
 * click, without checking whether it is open.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LinearTVButtonFragment;

public final class LinearTvButtonTapClickListener implements View.OnClickListener {
    public final LinearTVButtonFragment fragment;

    public LinearTvButtonTapClickListener(LinearTVButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.closeFullscreenDialog();
    }
}
