/*
 * Backs a list of audio items. getView inflates a row once and keeps its views in an
 * AudioListViewHolder stored as the row's tag. Each bind then fills the title and description,
 * starts a Glide thumbnail load into the row's ThumbnailTarget, and sets the progress bar.
 * setDataAt swaps one element of the shared list and asks for a redraw.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.VideoItem;

import com.bumptech.glide.Glide;
import com.vallazo.android.ny2c.R;

import java.util.ArrayList;

public final class AudioListAdapter extends ArrayAdapter<VideoItem> {
	public ArrayList<VideoItem> items = new ArrayList<>();
	public Context context;
	public int layoutId = R.layout.item_audiolist;
	public Boolean hideProgress;


	public AudioListAdapter(FragmentActivity context, ArrayList<VideoItem> videos, Boolean hideProgress) {
		super(context, R.layout.item_audiolist, videos);
		this.context = context;
		// items is the same list handed to the superclass, so a change made by setDataAt also
		// changes what ArrayAdapter counts and returns.
		this.items = videos;
		this.hideProgress = hideProgress;
		Log.i("AudioListViewAdapter", "data length " + videos.size());
	}

	/**
	 * Replaces the item at index and redraws the list.
	 */
	public final void setDataAt(int index, VideoItem item) {
		items.set(index, item);
		notifyDataSetChanged();
	}

	@Override
	public final View getView(final int itemPosition, View convertedView, ViewGroup parent) {
		VideoItem item = items.get(itemPosition);

		AudioListViewHolder holder;

		if (convertedView == null) {
			convertedView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);

			holder = new AudioListViewHolder();

			holder.titleView = convertedView.findViewById( R.id.title );
			holder.descView = convertedView.findViewById( R.id.desc );
			LinearLayout linearLayout = convertedView.findViewById( R.id.linearLayout);
			holder.thumbnailView = convertedView.findViewById( R.id.thumbnailIcon);
			holder.progressBar = convertedView.findViewById(R.id.progressBar);
			holder.thumbnailTarget = new ThumbnailTarget(holder);

			convertedView.setTag(holder);

		}else {
			holder = (AudioListViewHolder) convertedView.getTag();
		}

		String imageUrl = Html.fromHtml(item.imageThumb).toString();

		// the thumbnail is loaded on every bind, so a reused row shows its own item's; the row's one
		// target lets Glide cancel a load still under way for the item shown before
		Glide.with(getContext())
				.asBitmap()
				.load(imageUrl)
				.into(holder.thumbnailTarget);

		String title = Html.fromHtml(item.title).toString();
		holder.titleView.setText(title);

		// save description into viewHolder.descView
		String desc = item.description;
		// With a non-blank description the text reads "tagline | description", so tagline "Live"
		// and description "Part 2" give "Live | Part 2". A null or whitespace-only description
		// leaves just the tagline. Html.fromHtml runs over the result a second time, so entities
		// escaped twice also end up as plain characters.
		if ((desc != null)&&(desc.trim().length() > 0)) {
			String tagline = Html.fromHtml(item.tagline).toString();
			tagline += " | " + Html.fromHtml(desc).toString();
			holder.descView.setText(Html.fromHtml(tagline).toString());
		} else {
			holder.descView.setText(Html.fromHtml(Html.fromHtml(item.tagline).toString()).toString());
		}

		// hideProgress is fixed for the adapter, so every row gets the same visibility.
		if(hideProgress){
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		// Progress is endIndex as a percentage of startIndex in integer arithmetic: 30 and 120
		// give 30*100/120 = 25. If either value is zero or below, the bar is reset to 0, so a
		// recycled row does not keep an old value.
		if((item.endIndex > 0) && (item.startIndex > 0)){
			int prg = item.endIndex * 100 / item.startIndex;
			holder.progressBar.setProgress(prg);
		}else {
			holder.progressBar.setProgress(0);
		}
		return convertedView;
	}

	public static final class AudioListViewHolder {
		public TextView titleView;
		public TextView descView;
		public ProgressBar progressBar;
		public ImageView thumbnailView;
		public ThumbnailTarget thumbnailTarget;
	}
}
