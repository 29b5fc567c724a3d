/*
 * Toggles the video player fragment's fullscreen state on click. It reads fragment.fullscreen and
 * calls enterFullscreen when it is false and exitFullscreen when it is true.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.VideoPlayerFragment;

public final class VideoPlayerToggleClickListener implements View.OnClickListener
{
	private final VideoPlayerFragment fragment;

	public VideoPlayerToggleClickListener(final VideoPlayerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override public void onClick(final View v)
	{
		if (!fragment.fullscreen)
		{
			fragment.enterFullscreen();
		} else
		{
			fragment.exitFullscreen();
		}
	}
}
