/*
 * Pager adapter with one page per sub-category of the given gallery. Each page is an ImageView
 * that loads the item's image through Glide and, through ImageSlideClickListener, may open the
 * item's show when tapped.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import app.model.ContentItem;
import playback.PlaybackHolder;

import pager.CountedAdapterBase;

import java.util.ArrayList;
import java.util.Arrays;

public final class ImageSlideAdapter extends CountedAdapterBase {
	public ArrayList<ContentItem> items = new ArrayList<>();
	public Context context;

	public ImageSlideAdapter(FragmentActivity context, ContentItem gallery) {
		this.context = context;
		// A null gallery leaves the list empty, so getCount is 0 and no page is built.
		if (gallery != null) {
			items = new ArrayList<>(Arrays.asList(gallery.subCategories));
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * The page shows the item's thumbnail, or for an item without one (a downloaded series) its
	 * stored poster file.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ContentItem item = items.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setOnClickListener(new ImageSlideClickListener(this, position, item));
		// Glide gets either the decoded URL string or whatever File the download service returns
		// for the name.
		Object image = item.imageThumb != null ? Html.fromHtml(item.imageThumb).toString() : PlaybackHolder.downloadService.findPosterFile(item.name);
		Glide.with(context).asBitmap().load(image).into(new ImageViewTarget(imageView));
		container.addView(imageView);
		return imageView;
	}
}
