/*
 * Button handler for the live TV player's "exceeds" dialog. Any press, whatever its position, logs
 * the close and finishes the fragment's host activity.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.fragment.LiveTVPlayerFragment;

public final class LiveTvExceedsDialogListener implements DialogInterface.OnClickListener {

    public final LiveTVPlayerFragment fragment;

    public LiveTvExceedsDialogListener(LiveTVPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        Log.i("LiveTVPlayerFrag", "exceeds=true close");
        fragment.activity.finish();
    }
}
