/*
 * Click listener that asks the live TV ad fragment to close its fullscreen dialog on every click,
 * whatever view was clicked.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;

public final class LiveTVAdPlayClickListener implements View.OnClickListener
{
	private final LiveTVAdFragment fragment;

	public LiveTVAdPlayClickListener(final LiveTVAdFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.closeFullscreenDialog();
	}
}
