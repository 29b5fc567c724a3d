/*
 * Builds fixed-size thumbnail cells for a list of VideoItems. Each bind shows the HTML-decoded
 * title and puts the decoded tagline in the duration text view. It then sizes the cell frame in
 * density-independent pixels, chosen by the orientation string given at construction. Only the
 * exact string landscape selects the wide size; any other value, null included, gives the tall
 * one.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.VideoItem;

import com.vallazo.android.ny2c.R;

import java.util.ArrayList;

public final class ThumbnailAdapter extends ArrayAdapter<VideoItem> {
   public ArrayList<VideoItem> items;
   public Context activity;
   public String orientation;
   public int layoutId = R.layout.item_videothumbnail;

   public ThumbnailAdapter(FragmentActivity context, ArrayList<VideoItem> items, String orientation) {
      super(context, R.layout.item_videothumbnail, items);
      activity = context;
      this.items = items;
      this.orientation = orientation;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      final ThumbnailViewHolder holder;
      // New cells are inflated and their views cached in a ThumbnailViewHolder tag, so recycled
      // cells skip the lookups.
      if (rowView == null) {
         LayoutInflater inflater = ((Activity) activity).getLayoutInflater();
         rowView = inflater.inflate(layoutId, parent, false);
         holder = new ThumbnailViewHolder();
         holder.titleView = (TextView) rowView.findViewById(R.id.thumbnailText);
         ImageView imageView = (ImageView) rowView.findViewById(R.id.thumbnailImage);
         holder.frame = (FrameLayout) rowView.findViewById(R.id.thumbnailFrame);
         holder.durationView = (TextView) rowView.findViewById(R.id.durationText);

         rowView.setTag(holder);
      } else {
         holder = (ThumbnailViewHolder) rowView.getTag();
      }

      VideoItem item = items.get(position);
      String title = Html.fromHtml(item.title).toString();
      String tagline = Html.fromHtml(item.tagline).toString();

      holder.titleView.setText(title);
      holder.durationView.setText(tagline);

      ViewGroup.LayoutParams lp;
      // Landscape uses a 240 by 135 dp frame, which is 16:9, and other values use 133 by 200 dp,
      // about 2:3. Example: at a density of 2.0 the landscape frame becomes 480 by 270 pixels,
      // with any fraction dropped by the int cast.
      if ("landscape".equals(this.orientation)) {
         lp = holder.frame.getLayoutParams();
         lp.width =
             (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, 240.0F, this.getContext().getResources().getDisplayMetrics());

         lp.height =
             (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, 135.0F, this.getContext().getResources().getDisplayMetrics());
      } else {
         lp = holder.frame.getLayoutParams();
         lp.width =
             (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, 133.0F, this.getContext().getResources().getDisplayMetrics());

         lp.height =
             (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, 200.0F, this.getContext().getResources().getDisplayMetrics());
      }

      // The params object was changed in place, and setting it back makes the frame request a new
      // layout with the new size.
      holder.frame.setLayoutParams(lp);
      return rowView;
   }

   public static final class ThumbnailViewHolder {
      public TextView titleView;
      public FrameLayout frame;
      public TextView durationView;
   }
}
