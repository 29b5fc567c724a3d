/*
 * Fullscreen, title-less dialog for the linear TV ad screen.
 */
package app.listeners2;

import android.app.Dialog;
import android.content.Context;

import com.vallazo.android.ny2c.fragment.LinearTVAdFragment;

public final class LinearTvAdFullscreenDialog extends Dialog {
    public final LinearTVAdFragment fragment;

    public LinearTvAdFullscreenDialog(LinearTVAdFragment fragment, Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // While the fragment still reports fullscreen, its closeFullscreenDialog runs first,
        // because the back key reaches the shown dialog rather than the fragment. The default back
        // handling runs after it.
        if (fragment.fullscreen)
            fragment.closeFullscreenDialog();
        super.onBackPressed();
    }
}
