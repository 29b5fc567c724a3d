/*
 * Runnable that logs a failure to save the playstate as an error.
 */
package app.listeners2;

import android.util.Log;

public final class PlaystateSaveErrorRunnable implements Runnable
{
	@Override
	public void run()
	{
		Log.e("PlayerActionsFragment", "unable to save playstate");
	}
}
