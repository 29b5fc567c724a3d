/*
 * Fullscreen, titleless black dialog for the live TV ad fragment. On back press it first lets the
 * fragment leave fullscreen through closeFullscreenDialog when isFullscreen is set. It then runs
 * the normal Dialog back handling.
 */
package app.listeners2;

import android.app.Dialog;
import android.content.Context;

import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;

public final class LiveTVAdFullscreenDialog extends Dialog
{
	private final LiveTVAdFragment fragment;

	public LiveTVAdFullscreenDialog(final LiveTVAdFragment fragment, final Context context)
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
