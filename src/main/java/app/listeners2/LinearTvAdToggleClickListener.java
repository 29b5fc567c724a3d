/*
 * Click handler that toggles the linear TV ad fragment's fullscreen dialog. It chooses open or
 * close from the fragment's fullscreen flag as it stands at the moment of the click.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LinearTVAdFragment;

public final class LinearTvAdToggleClickListener implements View.OnClickListener {

    public final LinearTVAdFragment fragment;

    public LinearTvAdToggleClickListener(LinearTVAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.fullscreen) {
            fragment.openFullscreenDialog();
        } else {
            fragment.closeFullscreenDialog();
        }
    }
}
