package app.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.model.ContentItem;

import pager.CountedAdapterBase;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reports how many subcategories the gallery has.
 */
public final class ImageSlideAdapter extends CountedAdapterBase {
	public ArrayList<ContentItem> items = new ArrayList<>();
	public Context context;

	public ImageSlideAdapter(FragmentActivity context, ContentItem gallery) {
		this.context = context;
		// A null gallery leaves the list empty, so the count is 0.
		if (gallery != null) {
			// Copies the array into a new list, so later changes to subCategories are not seen
			// here.
			items = new ArrayList<>(Arrays.asList(gallery.subCategories));
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}
}
