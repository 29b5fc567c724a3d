/*
 * Button handler for the linear TV ad screen's "exceeds" dialog. Whatever button is pressed, its
 * position is ignored, the close is logged and the fragment's host activity is finished.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.fragment.LinearTVAdFragment;

public final class LinearTvAdExceedsDialogListener implements DialogInterface.OnClickListener {

    public final LinearTVAdFragment fragment;

    public LinearTvAdExceedsDialogListener(LinearTVAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        Log.i("LinearTVAdFrag", "exceeds=true close");
        fragment.activity.finish();
    }
}
