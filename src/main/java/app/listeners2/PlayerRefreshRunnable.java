/*
 * Runnable that, when run, makes the player actions fragment refresh its watchlist button through
 * updateWatchlistButton.
 */
package app.listeners2;

import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;

public final class PlayerRefreshRunnable implements Runnable
{
	private final PlayerActionsFragment fragment;

	public PlayerRefreshRunnable(final PlayerActionsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.updateWatchlistButton();
	}
}
