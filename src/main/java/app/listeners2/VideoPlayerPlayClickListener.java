/*
 * Click listener that takes the video player fragment out of fullscreen through exitFullscreen on
 * every click, whatever its current state.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.VideoPlayerFragment;

public final class VideoPlayerPlayClickListener implements View.OnClickListener
{
	private final VideoPlayerFragment fragment;

	public VideoPlayerPlayClickListener(final VideoPlayerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.exitFullscreen();
	}
}
