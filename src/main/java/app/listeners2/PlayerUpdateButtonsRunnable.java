/*
 * Sets the play, restart and download buttons of the player actions fragment from its user, series
 * and track. When a profile and play label exist, the label and restart visibility depend on
 * several things: whether the series is a movie, whether the token is non-blank and whether
 * playback is at the start. For other content they also depend on entitlement, and for movies on
 * whether the track is watched. The download button is then hidden and the watchlist refreshed,
 * even without a user.
 */
package app.listeners2;

import android.text.Html;
import android.util.Log;
import android.view.View;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import util.LogHelper;
import app.model.UserProfile;
import text.TextJoin;
import util.ColorUtils;

public final class PlayerUpdateButtonsRunnable implements Runnable
{
	private final PlayerActionsFragment fragment;

	public PlayerUpdateButtonsRunnable(final PlayerActionsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		Log.i("PlayerActionsFragment", "updatePlayButtons");
		final UserProfile userProfile = fragment.user;
		// Without a user profile, or before the play label exists, the play and restart buttons
		// are left unchanged; the download and watchlist steps below still run.
		if (userProfile != null && fragment.playButtonLabel != null)
		{
			final String loginToken = userProfile.token;
			// A null, empty or whitespace-only token counts as logged out; for example, a token of
			// two spaces trims to length 0.
			final Boolean isLoggedIn = loginToken != null && loginToken.trim().length() > 0;
			LogHelper.logAppended(new StringBuilder().append("updatePlayButtons, isLoggedIn = ").append(isLoggedIn).append(", "),
					fragment.user.token, "PlayerActionsFragment");
			// Movies get a watch/resume label; other content depends on entitlement
			if (!ColorUtils.isMovie(fragment.series))
			{
				// Titles may carry HTML markup; fromHtml turns tags and entities into plain text
				// before the title goes into the label.
				final String title = Html.fromHtml(fragment.track.title).toString();
				Html.fromHtml(fragment.track.description).toString();
				// Entitlement is checked first, so a series the app cannot play shows Purchase
				// Options even for a logged-in user who is part way through.
				if (!KatapyChannelApplication.getInstance(fragment.getContext()).canPlay(fragment.series))
				{
					fragment.playButtonLabel.setText(TextJoin.build(new StringBuilder(), "Purchase Options ", title));
					fragment.restartButton.setVisibility(View.GONE);
				} else if (isLoggedIn && !fragment.atStart)
				{
					// Resume needs both a login and a position past the start; a logged-out user
					// with atStart false still falls through to Start Playing.
					fragment.playButtonLabel.setText("Resume " + title);
					fragment.restartButton.setVisibility(View.VISIBLE);
				} else
				{
					fragment.playButtonLabel.setText(TextJoin.build(new StringBuilder(), "Start Playing ", title));
					fragment.restartButton.setVisibility(View.GONE);
				}
			} else
			{
				Log.i("PlayerActionsFragment", LogHelper.newBuilder("updatePlayButtons, firstPlay = ").append(fragment.atStart).toString());
				Log.i("PlayerActionsFragment", "updatePlayButtons, isFinished = " + ColorUtils.isWatched(fragment.track));
				// A finished movie offers Watch Movie again instead of Resume, and so does any
				// movie for a logged-out user.
				if (!isLoggedIn || fragment.atStart || ColorUtils.isWatched(fragment.track))
				{
					fragment.playButtonLabel.setText("Watch Movie");
					fragment.restartButton.setVisibility(View.GONE);
				} else
				{
					fragment.playButtonLabel.setText("Resume Movie");
					if (fragment.restartButton != null)
					{
						fragment.restartButton.setVisibility(View.VISIBLE);
					}
				}
			}
			// The play button becomes visible after every branch above.
			fragment.playButton.setVisibility(View.VISIBLE);
		}
		Log.i("PlayerActionsFragment", "updateDownloadButton");
		ColorUtils.isMovie(fragment.series).booleanValue();
		// Download is hidden in every case, movie or not.
		fragment.downloadButton.setVisibility(View.GONE);
		// The watchlist row that applies shows once a track is set.
		fragment.updateWatchlistButton();
	}
}
