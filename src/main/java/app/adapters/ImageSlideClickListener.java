/*
 * Handles a tap on a slide page. Only an item whose feed contains "/show" opens ShowActivity,
 * passing its library code as "channel" and its code as "gallerycd"; any other tap is only logged.
 */
package app.adapters;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.model.ContentItem;

import com.vallazo.android.ny2c.activity.ShowActivity;

public final class ImageSlideClickListener implements View.OnClickListener {
	public final ImageSlideAdapter holder;
	public final int position;
	public final ContentItem item;

	public ImageSlideClickListener(ImageSlideAdapter holder, int position, ContentItem item) {
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Log.i("ImageSlideAdapter", "clickedItem: " + position);
		String feed = item.feed;
		if ((feed != null)&&(feed.indexOf("/show") > -1)) {
			Intent galleryIntent = new Intent(holder.context, ShowActivity.class);
			galleryIntent.putExtra("channel", item.libraryCode);
			galleryIntent.putExtra("gallerycd", item.code);
			holder.context.startActivity(galleryIntent);
		}
	}
}
