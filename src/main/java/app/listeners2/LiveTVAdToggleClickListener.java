/*
 * Toggles the live TV ad fragment's fullscreen state on click. It reads fragment.isFullscreen and
 * calls openFullscreenDialog when it is false and closeFullscreenDialog when it is true.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;

public final class LiveTVAdToggleClickListener implements View.OnClickListener
{
	private final LiveTVAdFragment fragment;

	public LiveTVAdToggleClickListener(final LiveTVAdFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override public void onClick(final View v)
	{
		if (!fragment.isFullscreen)
		{
			fragment.openFullscreenDialog();
		} else
		{
			fragment.closeFullscreenDialog();
		}
	}
}
