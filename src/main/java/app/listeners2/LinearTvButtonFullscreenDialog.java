/*
 * Fullscreen, title-less dialog for the linear TV button screen.
 */
package app.listeners2;

import android.app.Dialog;
import android.content.Context;

import com.vallazo.android.ny2c.fragment.LinearTVButtonFragment;

public final class LinearTvButtonFullscreenDialog extends Dialog {
    public final LinearTVButtonFragment fragment;

    public LinearTvButtonFullscreenDialog(LinearTVButtonFragment fragment, Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back runs only the default handling here, so the fragment's close method is not called,
        // unlike in the ad and player-actions dialogs.
        super.onBackPressed();
    }
}
