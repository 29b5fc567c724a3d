/*
 * Fullscreen, titleless black dialog for the live TV player fragment. On back press it first lets
 * the fragment leave fullscreen through closeFullscreenDialog when isFullscreen is set. It then
 * runs the normal Dialog back handling.
 */
package app.listeners2;

import android.app.Dialog;
import android.content.Context;

import com.vallazo.android.ny2c.fragment.LiveTVPlayerFragment;

public final class LiveTVPlayerFullscreenDialog extends Dialog
{
	private final LiveTVPlayerFragment fragment;

	public LiveTVPlayerFullscreenDialog(final LiveTVPlayerFragment fragment, final Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.fragment = fragment;
	}

	@Override public void onBackPressed()
	{
		if (fragment.isFullscreen)
		{
			fragment.closeFullscreenDialog();
		}
		super.onBackPressed();
	}
}
