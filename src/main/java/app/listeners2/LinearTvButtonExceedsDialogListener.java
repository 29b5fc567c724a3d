/*
 * Button handler for the linear TV button screen's "exceeds" dialog. Any press, whatever its
 * position, logs the close and finishes the fragment's host activity.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.fragment.LinearTVButtonFragment;

public final class LinearTvButtonExceedsDialogListener implements DialogInterface.OnClickListener {

    public final LinearTVButtonFragment fragment;

    public LinearTvButtonExceedsDialogListener(LinearTVButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        Log.i("LinearTVButtonFrag", "exceeds=true close");
        fragment.activity.finish();
    }
}
