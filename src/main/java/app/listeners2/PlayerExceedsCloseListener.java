/*
 * Dialog button listener for the player actions screen that finishes the fragment's activity on
 * any button press. It logs under the PlayerActionsFragment tag.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;

public final class PlayerExceedsCloseListener implements DialogInterface.OnClickListener
{
	private final PlayerActionsFragment fragment;

	public PlayerExceedsCloseListener(final PlayerActionsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		Log.i("PlayerActionsFragment", "exceeds=true close");
		fragment.activity.finish();
	}
}
