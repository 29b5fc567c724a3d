package app.listeners2;

import android.util.Log;

import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import app.http.VideoAPIManager;

/**
 * Listener for the playstate save request.
 */
public final class PlayerPlaystateListener implements VideoAPIManager.StringListener
{
	private final PlayerActionsFragment fragment;

	public PlayerPlaystateListener(final PlayerActionsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onStringLoaded(final String response)
	{
		// A successful save needs no follow-up.
		return;
	}

	@Override
	public void onStringFailed()
	{
		Log.e("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener postPlaystate onFailure");
		// The error report is posted with runOnUiThread on the activity the fragment kept at onCreate,
		// rather than run here, so a fragment detached since the request still reports it.
		fragment.activity.runOnUiThread(new PlaystateSaveErrorRunnable());
	}
}
