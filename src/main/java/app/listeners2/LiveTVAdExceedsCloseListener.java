/*
 * Dialog button listener for the live TV ad screen that finishes the fragment's activity on any
 * button press, ignoring which button was pressed.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;

public final class LiveTVAdExceedsCloseListener implements DialogInterface.OnClickListener
{
	private final LiveTVAdFragment fragment;

	public LiveTVAdExceedsCloseListener(final LiveTVAdFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		Log.i("LiveTVAdFrag", "exceeds=true close");
		fragment.activity.finish();
	}
}
