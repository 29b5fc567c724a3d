/*
 * Builds poster cells for a grid of VideoItems. Each bind decodes the HTML title and tagline. It
 * then writes either a relative day and time label, reading episodeNumber as a start time in Unix
 * seconds, or a duration. The cell frame is sized to a column width derived from the parent's
 * width and the orientation. The poster is either loaded from a URL with Glide into a
 * PosterLoadCallback, which also saves it, or decoded from a poster file the download service
 * already holds. The remove button, shown only for removable adapters, deletes the item's series
 * through RemoveVideoClickListener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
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
import playback.PlaybackHolder;
import util.LogHelper;

import com.vallazo.android.ny2c.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class VideoGridAdapter extends ArrayAdapter<VideoItem> {
   public Context context;
   public ArrayList<VideoItem> items;
   /**
    * Read only when a cell is inflated; the button visibility it sets then stays with the cell
    * through recycling.
    */
   public Boolean removable;
   /**
    * When true, episodeNumber is read as a start time in Unix seconds and the duration text is
    * hidden.
    */
   public Boolean showDate;
   public int layoutId = R.layout.item_videosgrid;
   public String orientation;

   public VideoGridAdapter(FragmentActivity context, ArrayList<VideoItem> items, String orientation,
      Boolean removable, Boolean showDate) {
      super(context, R.layout.item_videosgrid, items);
      this.context = context;
      this.items = items;
      this.removable = removable;
      this.showDate = showDate;
      this.orientation = orientation;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      final VideoViewHolder holder;
      if (rowView == null) {
         LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
         rowView = inflater.inflate(layoutId, parent, false);
         holder = new VideoViewHolder();
         holder.posterView = (ImageView) rowView.findViewById(R.id.image);
         holder.removeButton = (ImageView) rowView.findViewById(R.id.removeButton);
         holder.titleText = (TextView) rowView.findViewById(R.id.thumbnailText);
         holder.taglineText = (TextView) rowView.findViewById(R.id.thumbnailTagline);
         holder.thumbnailFrame = (FrameLayout) rowView.findViewById(R.id.thumbnailFrame);
         holder.durationText = (TextView) rowView.findViewById(R.id.durationText);
         if (this.removable) {
            holder.removeButton.setVisibility(View.VISIBLE);
         } else {
            holder.removeButton.setVisibility(View.GONE);
         }

         rowView.setTag(holder);
      } else {
         holder = (VideoViewHolder) rowView.getTag();
      }

      VideoItem curData = this.items.get(position);
      String title = Html.fromHtml(curData.title).toString();
      holder.titleText.setText(title);
      String tagline = Html.fromHtml(curData.tagline).toString();
      ViewGroup.LayoutParams lp;

      if (showDate) {
         holder.durationText.setVisibility(View.GONE);
         Long eventTime = Long.valueOf(curData.episodeNumber) * 1000L;
         Date eventDate = new Date(eventTime);
         // Local days since the epoch are compared. Example: an event two days after today gives a
         // difference of 2, which selects the weekday format.
         long now = System.currentTimeMillis();
         // Adding the zone offset before dividing by a day's milliseconds counts days in local
         // time, so each day boundary falls at local midnight.
         int eventDay = (int) ((eventTime + TimeZone.getDefault().getOffset(eventTime)) / 86400000L);
         int thisDay = (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
         // minutes are only shown when the start time is not on the full hour
         Long unixStart = Long.valueOf(curData.episodeNumber);
         // Example: unixStart 90000 gives secondOfDay 3600, minuteStart 0 and minuteAmt 0, so the
         // format is "ha z". 3690 seconds past midnight gives 1 minute and "h:mma z".
         Long secondOfDay = unixStart - (unixStart / 3600L / 24L * 3600L * 24L);
         Long minuteStart = secondOfDay - (secondOfDay / 3600L * 3600L);
         Long minuteAmt = minuteStart / 60L;
         String format;
         // Only the seconds past the hour decide the format, and a start under a minute past the
         // hour still counts as on the hour: 59 seconds past gives minuteAmt 0 and ha z.
         if (minuteAmt < 1L) {
            format = "ha z";
         } else {
            format = "h:mma z";
         }

         Log.i("VideosGridViewAdap", "getView, eventDay = " + eventDay);
         Log.i("VideosGridViewAdap", "getView, thisDay = " + thisDay);
         String label;
         // A difference under 1, including a negative one for an earlier day, gives Today. A
         // difference of 1 gives Tomorrow, 2 to 6 give the weekday name, and 7 or more give the
         // month and day.
         if (eventDay - thisDay < 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            label = "Today " + dateFormat.format(eventDate);
         } else if (eventDay - thisDay < 2) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            label = "Tomorrow " + dateFormat.format(eventDate);
         } else if (eventDay - thisDay < 7) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(LogHelper.join("EEEE ", format));
            label = dateFormat.format(eventDate);
         } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(LogHelper.join("MMM d ", format));
            label = dateFormat.format(eventDate);
         }

         // The tagline is appended after a separator only when it has non-blank text, so an empty
         // tagline leaves just the label.
         if (tagline.trim().length() > 0) {
            holder.taglineText.setText(label + " | " + tagline);
         } else {
            holder.taglineText.setText(label);
         }
      } else {
         // Drops the first three characters of duration, so the value needs at least three; for
         // example 00:42:10 would show as 42:10.
         holder.durationText.setText(curData.duration.substring(3));
         holder.taglineText.setText(tagline);
      }

      holder.titleText.setVisibility(View.VISIBLE);
      // A new listener on each bind keeps the remove button tied to the item the recycled cell now
      // shows.
      holder.removeButton.setOnClickListener(new RemoveVideoClickListener(curData));
      // the frame width is derived from the number of columns that fit into the parent
      int parentWidth = parent.getWidth();
      // Example: parentWidth 720 in landscape gives 720/150 = 4 by integer division. colWidth is
      // then 720/4 - 8/3, about 177.33 pixels, as parent.getWidth() is.
      double colAmt = Math.floor(parentWidth / (("landscape".equals(orientation)) ? 150 : 120));
      // Portrait fits one column per 120 pixels and landscape one per 150, so portrait gets more,
      // narrower columns. Example: parentWidth 720 in portrait gives 6 columns and 720/6 - 8/5 =
      // 118.4 pixels.
      Double colWidth = parentWidth / colAmt - 8.0D / (colAmt - 1.0D);

      lp = holder.thumbnailFrame.getLayoutParams();
      // COMPLEX_UNIT_PX returns the value unchanged, so this call only passes the float width
      // through for the int cast, which truncates it.
      lp.width =
          (int) TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_PX, colWidth.floatValue(), this.getContext().getResources().getDisplayMetrics());
      String poster;
      if ("landscape".equals(orientation)) {
         // Landscape height is 0.5625 of the width, that is 9:16, and portrait height is 1.5 times
         // the width. Example: the 177.33 pixel landscape column gives a frame 99 pixels tall
         // after truncation.
         lp.height =
             (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_PX, colWidth.floatValue() * 0.5625F, this.getContext().getResources().getDisplayMetrics());
         // Landscape cells take the item's imageThumb URL and portrait cells its poster URL. A
         // null field leaves poster null and sends the bind to the local file path below.
         poster = curData.imageThumb == null ? null : Html.fromHtml(curData.imageThumb).toString();
      } else {
         lp.height =
             (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_PX, colWidth.floatValue() * 1.5F, this.getContext().getResources().getDisplayMetrics());
         poster = curData.poster == null ? null : Html.fromHtml(curData.poster).toString();
      }

       holder.thumbnailFrame.setLayoutParams(lp);
      Bitmap bitmap;
      BitmapFactory.Options options;

      // Glide delivers the bitmap later to PosterLoadCallback, which shows it and saves a copy to
      // the poster file for the item title.
      if (poster != null) {
         com.bumptech.glide.Glide.with(this.getContext()).asBitmap().load(poster).into(new PosterLoadCallback(holder, curData));
      } else {
         // Without a URL, the poster saved earlier under the item title is decoded as ARGB_8888. A
         // missing file is only logged, leaving whatever image the recycled view already held.
         File posterFile = PlaybackHolder.downloadService.findPosterFile(curData.title);
         if (posterFile != null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
               FileInputStream posterStream = new FileInputStream(posterFile);
               bitmap = BitmapFactory.decodeStream(posterStream, null, options);
               holder.posterView.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
               Log.e("VideosGridViewAdap", LogHelper.startMessage("Unable to find poster for series ").append(curData.title).toString());
            }
         } else {
            LogHelper.logError(LogHelper.startMessage("unable to locate posterFile for "), curData.title, "VideosGridViewAdap");
         }
      }

      return rowView;
   }

   public static final class VideoViewHolder {
      public ImageView posterView;
      public ImageView removeButton;
      public TextView titleText;
      public TextView taglineText;
      public FrameLayout thumbnailFrame;
      public TextView durationText;
   }
}
