/*
 * Builds the rows of a list of downloaded seasons, one per ContentItem. Each bind decodes the HTML
 * season name and looks up that season's directory through the shared
 * PlaybackHolder.downloadService. From a file name there it derives a season code, which tells
 * whether a download is running. That state and the service's completion check pick the row
 * background and the one status icon that is visible. The remove and repeat icons get fresh click
 * listeners on every bind, carrying the row's holder and season.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.ContentItem;
import playback.PlaybackHolder;
import util.LogHelper;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.DownloadService;

import download.DownloadingTxtFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class OfflineSeasonListAdapter extends ArrayAdapter<ContentItem> {
  public ArrayList<ContentItem> seasons;
  /**
   * Always the FragmentActivity given to the constructor, which is why getView can cast it to
   * Activity to get its inflater.
   */
  public Context activity;
  public Resources resources;
  public int layoutId = R.layout.item_offlineserieslist;
  /**
   * When true and no download is active, a row shows only the remove icon.
   */
  public Boolean offline;

  public OfflineSeasonListAdapter(
      FragmentActivity context,
      ArrayList<ContentItem> items,
      Resources res,
      Boolean offline) {
    super(context, R.layout.item_offlineserieslist, items);
    activity = context;
    seasons = items;
    resources = res;
    this.offline = offline;

    Log.i("OfflineSeasonListViewAd", LogHelper.startMessage("data length ").append(items.size()).toString());
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View rowView = convertView;

    final ViewHolder holder;
    // A new row is inflated and its views are looked up once, then kept in a ViewHolder tag so
    // recycled rows skip the findViewById calls.
    if (rowView == null) {
      LayoutInflater inflater = ((Activity) activity).getLayoutInflater();
      rowView = inflater.inflate(layoutId, parent, false);

      holder = new ViewHolder();
      holder.titleView = (TextView) rowView.findViewById(R.id.title);
      holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.linearLayout);
      holder.removeIcon = (ImageView) rowView.findViewById(R.id.removeIcon);
      holder.repeatIcon = (ImageView) rowView.findViewById(R.id.repeatIcon);
      holder.downloadIcon = (ImageView) rowView.findViewById(R.id.downloadIcon);
      holder.errorIcon = (ImageView) rowView.findViewById(R.id.errorIcon);
      holder.pendingIcon = (ImageView) rowView.findViewById(R.id.pendingIcon);

      rowView.setTag(holder);
    } else {
      holder = (ViewHolder) rowView.getTag();
    }

    // An out-of-range position returns the row without binding it, so a recycled row keeps its
    // previous content.
    if ((position > seasons.size() - 1) || (position < 0)) {
      Log.e("OfflineSeasonListViewAd", "getView, bad index");
      return rowView;
    }

    final ContentItem curSeason = seasons.get(position);
    Spanned spannedTitle = Html.fromHtml(curSeason.name);
    String titleString = spannedTitle.toString();
    holder.titleView.setText(titleString);

    //get season number for episode
    // the season code is the token after the first '_' in the first matching file name
    DownloadService downloadService = PlaybackHolder.downloadService;
    // The plain-text titleString is passed here rather than the raw HTML name, so the directory
    // and completion lookups see the same text the row shows.
    File[] seasonFiles = downloadService.getSeasonDir(titleString, curSeason.seriesName)
        .listFiles(new DownloadingTxtFilter());
    String seasonCd = null;
    if (seasonFiles.length == 0) {
      Log.i("DownloadService", "getDownloadSeasonCd, no files");
    } else {
      // Example: a first file named s_12.txt splits on '_' into s and 12.txt, and the second token
      // loses .txt to give the code 12. A name with no '_' has no second token and leaves seasonCd
      // null.
      File seasonFile = seasonFiles[0];
      StringTokenizer tokenizer = new StringTokenizer(seasonFile.getName(), "_");
      tokenizer.nextToken();
      if (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken().replace(".txt", "");
        if (token.length() >= 1) {
          LogHelper.logInfo("getDownloadSeasonCd, result is ", token, "DownloadService");
          seasonCd = token;
        }
      }
    }

    // A season counts as active only when a code was found and the service's seasonCounts map has
    // that code as a key.
    Boolean stateActive = false;
    if (seasonCd != null) {
      stateActive = (downloadService.seasonCounts.containsKey(seasonCd));
    }
    //get the state of the download, are we in progress with a download or complete?
    Boolean complete = PlaybackHolder.downloadService.isDownloadComplete(titleString, curSeason.seriesName);
    // Rows with a running or unfinished download share one background, while finished rows
    // alternate two colours by position, so even positions get tlod_row_odd.
    if ((stateActive) || (!complete)) {
      holder.rowLayout.setBackgroundColor(resources.getColor(R.color.track_row_even));

    } else {
      if (position % 2 == 0) {
        holder.rowLayout.setBackgroundColor(
            resources.getColor(R.color.tlod_row_odd));
      } else {
        holder.rowLayout.setBackgroundColor(
            resources.getColor(R.color.tlod_row_even));
      }
    }

    //set icon visibilities
    if (!stateActive) {
      // Outside an active download, offline mode shows only the remove icon. Otherwise an
      // unfinished download shows the error icon and a finished one the download icon. With the
      // pending-only branch below, exactly one icon is visible on every path.
      if (offline) {
        holder.repeatIcon.setVisibility(View.GONE);
        holder.removeIcon.setVisibility(View.VISIBLE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.errorIcon.setVisibility(View.GONE);
        holder.pendingIcon.setVisibility(View.GONE);
      } else {
        holder.removeIcon.setVisibility(View.GONE);
        holder.repeatIcon.setVisibility(View.GONE);
        holder.pendingIcon.setVisibility(View.GONE);
        if (!complete) {
          holder.downloadIcon.setVisibility(View.GONE);
          holder.errorIcon.setVisibility(View.VISIBLE);
        } else {
          holder.downloadIcon.setVisibility(View.VISIBLE);
          holder.errorIcon.setVisibility(View.GONE);
        }
      }
    } else {
      holder.repeatIcon.setVisibility(View.GONE);
      holder.removeIcon.setVisibility(View.GONE);
      holder.downloadIcon.setVisibility(View.GONE);
      holder.errorIcon.setVisibility(View.GONE);
      holder.pendingIcon.setVisibility(View.VISIBLE);

    }

    // The listeners are replaced on every bind, so a recycled row acts on the season it now shows,
    // not the one it was inflated for.
    holder.removeIcon.setOnClickListener(new RemoveClickListener(holder, curSeason));
    holder.repeatIcon.setOnClickListener(new RecoverClickListener(holder, curSeason));

    return rowView;
  }

  /**
   * Holds the views of one inflated row. getView stores it as the row's tag and reads it back when
   * the row is recycled.
   */
  public static final class ViewHolder {
    public TextView titleView;
    public LinearLayout rowLayout;
    public ImageView removeIcon;
    public ImageView repeatIcon;
    public ImageView downloadIcon;
    public ImageView errorIcon;
    public ImageView pendingIcon;
  }
}
