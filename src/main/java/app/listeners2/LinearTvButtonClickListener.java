/*
 * Click handler that only opens the linear TV button fragment's fullscreen dialog. It never closes
 * the dialog and does not check the current state.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LinearTVButtonFragment;

public final class LinearTvButtonClickListener implements View.OnClickListener {

    public final LinearTVButtonFragment fragment;

    public LinearTvButtonClickListener(LinearTVButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openFullscreenDialog();
    }
}
