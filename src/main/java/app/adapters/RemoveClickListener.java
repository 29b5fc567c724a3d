package app.adapters;

import android.util.Log;
import android.view.View;

import app.model.ContentItem;

import storage.PlaybackHolder;

/**
 * Removes the stored entry for the item's name. The adapter's list is not changed here.
 */
public final class RemoveClickListener implements View.OnClickListener {
	public final ContentItem item;

	public RemoveClickListener(ContentItem item) {
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Log.w("GalleriesGridViewAdap", "remove " + item.name);
		PlaybackHolder.store.remove(item.name);
	}
}
