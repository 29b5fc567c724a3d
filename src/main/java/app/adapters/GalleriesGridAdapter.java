/*
 * Fills a grid of galleries or series. Each cell's frame is sized from the parent's width and the
 * orientation, and its title can carry the video count. The image comes from a URL through Glide
 * into a PosterLoadTarget, which also stores the bitmap as a poster file. When the item has no
 * URL, the image comes instead from the poster file the download service finds by the item's name.
 * A remove button, shown only when showRemove is set, gets a RemoveClickListener for the bound
 * item.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.ContentItem;

import com.bumptech.glide.Glide;
import com.vallazo.android.ny2c.R;

import playback.PlaybackHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public final class GalleriesGridAdapter extends ArrayAdapter<ContentItem> {


	public ArrayList<ContentItem> items = new ArrayList<>();
	public Context context;
	public Boolean showCount = Boolean.FALSE;
	public int layoutId = R.layout.item_galleriesgrid;
	public Boolean showRemove;
	public String orientation;

	public GalleriesGridAdapter(FragmentActivity context, ArrayList<ContentItem> contentItems, String orientation, Boolean showRemove) {
		super(context, R.layout.item_galleriesgrid, contentItems);
		this.context = context;
		this.items = contentItems;
		this.showRemove = showRemove;
		this.orientation = orientation;
		Log.i("GalleriesGridViewAdap", "data length " + contentItems.size());
	}

	@Override
	public final View getView(final int itemPosition, View convertedView, ViewGroup parent) {

		GalleryGridViewHolder holder;

		if (convertedView == null) {
			convertedView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);

			holder = new GalleryGridViewHolder();
			holder.posterView = convertedView.findViewById(R.id.image);
			holder.removeButton = convertedView.findViewById(R.id.removeButton);
			holder.titleView = convertedView.findViewById(R.id.thumbnailText);
			holder.frameView = convertedView.findViewById(R.id.thumbnailFrame);

			// showRemove is fixed for the adapter, so setting the button's visibility once at
			// inflation holds for every later reuse of the cell.
			if (showRemove) {
				holder.removeButton.setVisibility(View.VISIBLE);
			} else {
				holder.removeButton.setVisibility(View.GONE);
			}
			convertedView.setTag(holder);

		} else {
			holder = (GalleryGridViewHolder) convertedView.getTag();
		}

		final ContentItem item = items.get(itemPosition);
		String title = Html.fromHtml(item.name).toString();

		// showCount starts FALSE; when it is set, "Drama" with videoCount 12 shows as "Drama
		// (12)".
		if (showCount) {
			title += " (" + item.videoCount + ")";
		}
		holder.titleView.setText(title);

		if (item.titleInImage) {
			holder.titleView.setVisibility(TextView.GONE);
		} else {
			holder.titleView.setVisibility(TextView.VISIBLE);
		}

		// A new listener is made on each bind, so a recycled cell removes the item it now shows,
		// not the one it showed before.
		holder.removeButton.setOnClickListener(new RemoveClickListener(item));

		final ImageView posterView = holder.posterView;
		final FrameLayout frameLayout = holder.frameView;

		// column count is taken from the parent's width
		int deviceWidth = parent.getWidth();
		// Integer division comes first, so only whole columns count: a 1080 px parent gives
		// 1080/120 = 9 columns in portrait and 1080/150 = 7 in landscape.
		final double columns = Math.floor(deviceWidth / ("landscape".equals(orientation) ? 150 : 120));

		// Each cell gets its column's share of the width less 8/(columns-1) px. Nine columns give
		// 1080/9 - 8/8 = 119 px, and seven give about 154.3 - 1.3 = 152.9 px.
		final Double thumbWidth = ((double) deviceWidth / columns) - (8 / (columns - 1));

		ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
		// thumbWidth is in pixels, as parent.getWidth() is, so it is not scaled again.
		params.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, thumbWidth.floatValue(), getContext().getResources().getDisplayMetrics()));

		// load bitmap from internet
		final String poster;
		// Landscape cells show the thumbnail in a 16:9 box, with height = width × 0.5625 (152.9 →
		// 86 px). Portrait cells show the poster at 2:3, with height = width × 1.5 (119 → 178 px).
		if ("landscape".equals(orientation)) {
			poster = item.imageThumb == null ? null : Html.fromHtml(item.imageThumb).toString();
			params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, thumbWidth.floatValue() * 0.5625f, getContext().getResources().getDisplayMetrics()));
		} else {
			poster = item.poster == null ? null : Html.fromHtml(item.poster).toString();
			params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, thumbWidth.floatValue() * 1.5f, getContext().getResources().getDisplayMetrics()));
		}
		frameLayout.setLayoutParams(params);

		if (poster != null) {

			Glide.with(getContext())
					.asBitmap()
					.load(poster)
					.into(new PosterLoadTarget(holder, item));
		} else { // load bitmap from file
			// The poster file looked up here is matched by series name, the same name
			// PosterLoadTarget saves under. If no file is found or it cannot be opened, the cell
			// keeps whatever bitmap its image view already holds.
			File file = PlaybackHolder.downloadService.findPosterFile(item.name);
			if (file != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				try {
					FileInputStream stream = new FileInputStream(file);
					Bitmap bm = BitmapFactory.decodeStream(stream, null, options);
					posterView.setImageBitmap(bm);
				} catch (FileNotFoundException e) {
					Log.e("GalleriesGridViewAdapt", "Unable to find poster for series " + item.name);
				}
			} else {
				Log.e("GalleriesGridViewAdap", "unable to locate posterFile for " + item.name);
			}
		}
		return convertedView;
	}

	public static final class GalleryGridViewHolder {
		public ImageView posterView;
		public ImageView removeButton;
		public TextView titleView;
		public FrameLayout frameView;
	}
}
