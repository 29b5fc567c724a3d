/*
 * Listener for a poster save started by PosterLoadTarget: success does nothing, and failure logs
 * the series name taken from the target's item.
 */
package app.adapters;

import android.util.Log;

import app.download.SaveImageTask;

public final class PosterSaveCallback implements SaveImageTask.SaveImageListener {
	public final PosterLoadTarget target;

	public PosterSaveCallback(PosterLoadTarget target) {
		this.target = target;
	}

	@Override
	public final void onSaved() {
	}

	@Override
	public final void onSaveFailed() {
		Log.e("GalleriesGridViewAdap", "Unable to save poster for series " + target.item.name);
	}
}
