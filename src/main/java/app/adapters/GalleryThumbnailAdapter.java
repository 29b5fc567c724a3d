/*
 * Lays out gallery thumbnail cells. Each bind sets the title, by default with the video count, and
 * hides it when the item's title is part of the image. It also hides the premium label and sizes
 * the frame to a fixed dp size chosen by orientation. No image is loaded here.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.ContentItem;

import com.vallazo.android.ny2c.R;

import java.util.ArrayList;

public final class GalleryThumbnailAdapter extends ArrayAdapter<ContentItem> {

	public ArrayList<ContentItem> items = new ArrayList<>();
	public Context context;
	public int layoutId = R.layout.item_gallerythumbnail;
	public String orientation;
	public Boolean showPrefix = Boolean.TRUE;

	public GalleryThumbnailAdapter(FragmentActivity context, ArrayList<ContentItem> contentItems, String orientation) {
		super(context, R.layout.item_gallerythumbnail, contentItems);
		this.context = context;
		this.items = contentItems;
		this.orientation = orientation;
	}

	@Override
	public final View getView(final int itemPosition, View convertedView, ViewGroup parent) {

		final ThumbnailViewHolder holder;

		if (convertedView == null) {
			convertedView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
			holder = new ThumbnailViewHolder();
			holder.titleView = convertedView.findViewById(R.id.thumbnailText);
			ImageView posterView = convertedView.findViewById(R.id.thumbnailImage);
			holder.frameView = convertedView.findViewById(R.id.thumbnailFrame);
			holder.premiumView = convertedView.findViewById(R.id.premiumText);

			convertedView.setTag(holder);

		} else {
			holder = (ThumbnailViewHolder) convertedView.getTag();
		}

		final ContentItem item = items.get(itemPosition);
		String title = Html.fromHtml(item.name).toString();
		// showPrefix starts TRUE, so by default "Drama" with videoCount 12 reads "Drama (12)".
		if (showPrefix) {
			title += " (" + item.videoCount + ")";
		}
		holder.titleView.setText(title);

		// A null titleInImage counts as true, so the text title shows only when the flag is
		// explicitly false.
		if (item.titleInImage == null || item.titleInImage) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
		}

		holder.premiumView.setVisibility(View.GONE);

		ViewGroup.LayoutParams params = holder.frameView.getLayoutParams();
		// Sizes are given in dp and converted to pixels for the display's density. Landscape
		// 240×135 dp is 16:9 and portrait 133×200 dp is about 2:3; at density 2.0, landscape
		// becomes 480×270 px.
		if("landscape".equals(orientation)) {
			params.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getContext().getResources().getDisplayMetrics()));
			params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getContext().getResources().getDisplayMetrics()));
		} else {
			params.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133, getContext().getResources().getDisplayMetrics()));
			params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics()));
		}
		holder.frameView.setLayoutParams(params);

		return convertedView;
	}

	public static final class ThumbnailViewHolder {
		public TextView titleView;
		public FrameLayout frameView;
		public TextView premiumView;
	}
}
