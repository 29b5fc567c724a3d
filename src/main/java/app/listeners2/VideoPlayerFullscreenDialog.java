/*
 * Fullscreen, titleless black dialog for the video player fragment. On back press it first lets
 * the fragment leave fullscreen through exitFullscreen when its fullscreen flag is set. It then
 * runs the normal Dialog back handling.
 */
package app.listeners2;

import android.app.Dialog;
import android.content.Context;

import com.vallazo.android.ny2c.fragment.VideoPlayerFragment;

public final class VideoPlayerFullscreenDialog extends Dialog
{
	private final VideoPlayerFragment fragment;

	public VideoPlayerFullscreenDialog(final VideoPlayerFragment fragment, final Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.fragment = fragment;
	}

	@Override public void onBackPressed()
	{
		if (fragment.fullscreen)
		{
			fragment.exitFullscreen();
		}
		super.onBackPressed();
	}
}
