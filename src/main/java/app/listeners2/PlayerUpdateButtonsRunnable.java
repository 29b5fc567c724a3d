package app.listeners2;

import android.text.Html;
import android.util.Log;
import android.view.View;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import logging.LogHelper;
import app.model.UserProfile;
import text.UrlBuilder;
import util.VideoUtils;

/**
 * Sets the play, restart and download button states from login, entitlement and watch progress.
 */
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
		final UserProfile userProfile = fragment.userProfile;
		// Without a profile or a play label, the play buttons are left unchanged. The download
		// button below is still hidden.
		if (userProfile != null && fragment.playButtonLabel != null)
		{
			final String loginToken = userProfile.loginToken;
			// A token that is empty or only whitespace counts as logged out. For example, "  "
			// gives false.
			final Boolean isLoggedIn = loginToken != null && loginToken.trim().length() > 0;
			LogHelper.logAppended(new StringBuilder().append("updatePlayButtons, isLoggedIn = ").append(isLoggedIn).append(", "),
					fragment.userProfile.loginToken, "PlayerActionsFragment");
			// Movies get a watch/resume label; other content depends on entitlement
			if (!VideoUtils.isMovie(fragment.mediaItem))
			{
				// Html.fromHtml drops the markup, so only plain title text reaches the label.
				final String title = Html.fromHtml(fragment.videoInfo.title).toString();
				Html.fromHtml(fragment.videoInfo.description).toString();
				// Entitlement is checked before login, so content the user is not entitled to
				// always gets the purchase label with no restart option.
				if (!KatapyChannelApplication.getInstance(fragment.j()).isEntitled(fragment.mediaItem))
				{
					fragment.playButtonLabel.setText(UrlBuilder.build(new StringBuilder(), "Purchase Options ", title));
					fragment.restartButton.setVisibility(View.GONE);
				} else if (isLoggedIn && !fragment.firstPlay)
				{
					fragment.playButtonLabel.setText("Resume " + title);
					fragment.restartButton.setVisibility(View.VISIBLE);
				} else
				{
					fragment.playButtonLabel.setText(UrlBuilder.build(new StringBuilder(), "Start Playing ", title));
					fragment.restartButton.setVisibility(View.GONE);
				}
			} else
			{
				Log.i("PlayerActionsFragment", LogHelper.newBuilder("updatePlayButtons, firstPlay = ").append(fragment.firstPlay).toString());
				Log.i("PlayerActionsFragment", "updatePlayButtons, isFinished = " + VideoUtils.isFinished(fragment.videoInfo));
				// Logged out, first play or finished all restart from the beginning, so no resume
				// or restart option is shown.
				if (!isLoggedIn || fragment.firstPlay || VideoUtils.isFinished(fragment.videoInfo))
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
			// Shown once any of the branches above has set a label.
			fragment.playButton.setVisibility(View.VISIBLE);
		}
		Log.i("PlayerActionsFragment", "updateDownloadButton");
		VideoUtils.isMovie(fragment.mediaItem).booleanValue();
		// Always hidden, in every branch.
		fragment.downloadButton.setVisibility(View.GONE);
	}
}
