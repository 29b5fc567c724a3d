/*
 * Builds a vertical list of gallery rows, each a horizontally scrolling strip of thumbnails, and
 * loads the thumbnail images lazily with Glide. populateRows makes one row per item and binds it
 * as a video row or a photo row by feedType. Image loads then run 2000 ms later and again whenever
 * a strip stops scrolling. A load covers only thumbnails whose left edge lies within screen width
 * plus scroll offset, and at most 20 per pass. A per-item flag (VideoItem.downloaded or
 * ContentItem.selected) records which images were requested; onResume clears these flags and
 * reschedules the loads. Video rows get their thumbnails through VideoThumbnailsRunnable, which
 * adds them and sets up that row's delayed load and scroll listener.
 */
package com.vallazo.android.ny2c.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.view.HorizontalScrollViewCustom;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.GalleriesRowAdapter;
import app.adapters.GalleryThumbnailAdapter;
import app.adapters.ThumbnailAdapter;
import app.listeners2.PosterImageCallback;
import app.listeners2.ThumbnailImageCallback;
import app.model.ContentItem;
import app.model.VideoItem;

public class GalleriesListFragment extends Fragment {

    /**
     * Holds one inflated row per adapter item, added in adapter order. scheduleThumbnailLoads and
     * the bind methods pair child i with adapter.getItem(i).
     */
    public LinearLayout galleriesContainer;
    /**
     * Null until populateRows runs. onResume and scheduleThumbnailLoads return early while it is
     * null.
     */
    public GalleriesRowAdapter adapter;
    public FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("GalleriesListFragment", "onCreate");
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("GalleriesListFragment", "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallerieslist, container, false);
        galleriesContainer = (LinearLayout) view.findViewById(R.id.galleries);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.i("GalleriesListFragment", "onResume");
        if (adapter == null) {
            return;
        }
        // reset loading state
        int count = adapter.getCount();
        // Clearing the flags makes every thumbnail eligible again, so the delayed loads below
        // re-request the images visible when the fragment comes back.
        for (int i = 0; i < count; i++) {
            ContentItem item = adapter.getItem(i);
            // Which flag is cleared depends on whether subCategories is present, not on feedType:
            // rows without subCategories reset their videos, the others reset their sub-galleries.
            if (item.subCategories == null && item.videos != null) {
                for (int j = 0, l = item.videos.length; j < l; j++) {
                    VideoItem videoItem = item.videos[j];
                    videoItem.downloaded = false;
                }
            } else if (item.subCategories != null) {
                for (int j = 0, l = item.subCategories.length; j < l; j++) {
                    ContentItem contentItem = item.subCategories[j];
                    contentItem.selected = false;
                }
            }
        }
        scheduleThumbnailLoads();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("GalleriesListFragment", "onConfigurationChanged, newConfig.orientation = " + newConfig.orientation);
        // Screen width changes with orientation, so the visible range is recomputed and newly
        // exposed thumbnails are loaded.
        scheduleThumbnailLoads();
    }


    public void scheduleThumbnailLoads() {
        // for each of the thumbnail scroll views we need to see if anything is displayed in the viewable region of them
        // and if so load a thumbnail from the related image url
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final ContentItem gallery = adapter.getItem(i);
            final View row = galleriesContainer.getChildAt(i);
            final LinearLayout layout = (LinearLayout) row.findViewById(R.id.thumbnails);
            final HorizontalScrollViewCustom scrollView = (HorizontalScrollViewCustom) row.findViewById(R.id.scroll_view);

            // A null feedType is treated as a video row, matching populateRows.
            if (gallery.feedType == null || "videos".equals(gallery.feedType)) {
                if (gallery.videos == null) {
                    continue;
                }
                // The load waits 2000 ms so the row has been laid out and getLeft() returns real
                // positions. The activity check skips the work if the fragment was detached in the
                // meantime.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The threshold passed on is screen width plus the current horizontal
                        // scroll. With a 1080 px screen scrolled by 400 px, thumbnails whose left
                        // edge is below 1480 px are loaded.
                        int displayWidth = KatapyChannelApplication.getInstance(getActivity().getApplicationContext()).getScreenSize(getActivity())[0];
                        ThumbnailAdapter adapter = new ThumbnailAdapter(activity, new ArrayList<>(Arrays.asList(gallery.videos)), gallery.layout);
                        loadVideoThumbnails(gallery, layout, displayWidth + scrollView.getScrollX());
                    }
                }, 2000);
            } else {
                if (gallery.subCategories == null) {
                    continue;
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        int displayWidth = KatapyChannelApplication.getInstance(getActivity().getApplicationContext()).getScreenSize(getActivity())[0];
                        GalleryThumbnailAdapter adapter = new GalleryThumbnailAdapter(activity, new ArrayList<>(Arrays.asList(gallery.subCategories)), gallery.layout);
                        loadPhotoThumbnails(gallery, layout, displayWidth + scrollView.getScrollX());
                    }

                }, 2000);
            }
        }
    }

    /**
     * Walks the videos in order and keeps index equal to the child position, so items already
     * downloaded still advance it. An image is requested when the item is not yet downloaded and
     * its view's left edge is left of scrollX. If a child view is missing, the method returns and
     * keeps the requests already made.
     */
    public void loadVideoThumbnails(ContentItem gallery, LinearLayout layout, int scrollX) {
        int thumbsToLoad = 20;
        int index = 0;
        int loaded = 0;
        for (VideoItem item : gallery.videos) {
            if (!item.downloaded) {
                View thumbView = layout.getChildAt(index);
                if (thumbView == null) {
                    Log.e("GalleriesListFragment", "thumbView not found");
                    return;
                }
                int itemLeft = thumbView.getLeft();
                if (scrollX > itemLeft) {
                    // load the thumbnail url
                    String imageUrl = Html.fromHtml(("landscape".equals(gallery.layout) ? item.imageThumb : item.poster)).toString();

                    ImageView imageView = (ImageView) thumbView.findViewById(R.id.thumbnailImage);
                    Glide.with(getContext())
                            .asBitmap()
                            .load(imageUrl)
                            .into(new ThumbnailImageCallback(imageView));
                    // The item is marked when the request is made, not when the image arrives, so
                    // a later pass skips it even while the load is still in flight.
                    item.downloaded = true;
                    loaded++;
                }
            }
            // The check runs after each item, so the 20th request ends the pass. Items beyond it
            // wait for the next scroll stop or delayed load.
            if (loaded >= thumbsToLoad) {
                break;
            }
            index++;
        }
    }

    /**
     * Works like loadVideoThumbnails but over subCategories. It uses the selected flag as the
     * "already requested" mark and shows images through PosterImageCallback.
     */
    public void loadPhotoThumbnails(final ContentItem gallery, final LinearLayout layout, int scrollX) {
        int thumbsToLoad = 20;
        int index = 0;
        int loaded = 0;
        for (ContentItem item : gallery.subCategories) {
            if (!item.selected) {
                final View thumbView = layout.getChildAt(index);
                if (thumbView == null) {
                    Log.e("GalleriesListFragment", "thumbView not found");
                    return;
                }
                int itemLeft = thumbView.getLeft();
                if (scrollX > itemLeft) {
                    // find the thumbnail url
                    String imageUrl = Html.fromHtml(("landscape".equals(gallery.layout) ? item.imageThumb : item.poster)).toString();

                    ImageView imageView = (ImageView) thumbView.findViewById(R.id.thumbnailImage);
                    Glide.with(getContext())
                            .asBitmap()
                            .load(imageUrl)
                            .into(new PosterImageCallback(imageView));
                    item.selected = true;
                    loaded++;
                }
            }
            if (loaded >= thumbsToLoad) {
                break;
            }
            index++;
        }
    }


    /**
     * Creates one row view per item through the row adapter and appends it to the container. Rows
     * whose feed is null or empty are bound straight away; rows with a non-empty feed are added
     * but not bound here.
     */
    public void populateRows(ArrayList<ContentItem> allContent) {
        adapter = new GalleriesRowAdapter(activity, allContent, getResources());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Calling getView with no convertView or parent inflates a fresh row each time.
            View rowView = adapter.getView(i, null, null);
            // add row to inflated container
            galleriesContainer.addView(rowView);

            // get the row data
            final ContentItem gallery = adapter.getItem(i);

            if (gallery.feed == null || gallery.feed.length() <= 0) {
                if (gallery.feedType == null || "videos".equals(gallery.feedType)) {
                    bindVideoGalleryRow(gallery);
                } else {
                    bindPhotoGalleryRow(gallery);
                }
            }
        }
    }

    public void bindVideoGalleryRow(final ContentItem gallery) {
        // find the row and bind the data to it
        int index = adapter.indexOfItem(gallery);
        // indexOfItem returns -1 when the gallery is not in the adapter's list, and then nothing
        // is bound.
        if (index == -1) {
            return;
        }
        adapter.items.set(index, gallery);
        View row = galleriesContainer.getChildAt(index);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.loader);
        // The row's loader is hidden once data is bound, whether or not the row stays visible.
        progressBar.setVisibility(View.GONE);

        TextView text = (TextView) row.findViewById(R.id.text_row_title);
        text.setText(gallery.name != null ? Html.fromHtml(gallery.name).toString() : "");

        // A row with no videos, by a count of 0 or a null array, is hidden entirely.
        if (gallery.videoCount == 0 || gallery.videos == null) {
            row.setVisibility(View.GONE);
        } else {
            // Bind from adapter
            final LinearLayout layout = (LinearLayout) row.findViewById(R.id.thumbnails);
            ThumbnailAdapter adapter = new ThumbnailAdapter(activity, new ArrayList<>(Arrays.asList(gallery.videos)), gallery.layout);

            int count = adapter.getCount();
            // Adding the thumbnail views is posted to the main looper, so it runs as a later
            // message after this method returns.
            Handler mainHandler = new Handler(getContext().getMainLooper());
            mainHandler.post(new VideoThumbnailsRunnable(this, count, adapter, getActivity(), layout, row, gallery));
        }
    }

    public void bindPhotoGalleryRow(final ContentItem gallery) {
        // find the row and bind the data to it
        int index = adapter.indexOfItem(gallery);
        if (index == -1) {
            return;
        }
        adapter.items.set(index, gallery);
        // load the thumbs in to the row container
        View row = galleriesContainer.getChildAt(index);
        // Unlike the video path, a missing row view is logged and the bind is skipped.
        if (row == null) {
            Log.e("GalleriesListFragment", "galleryrow not found");
            return;
        }

        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.loader);
        progressBar.setVisibility(View.GONE);

        // find the row title text and set it
        String title = gallery.name != null ? Html.fromHtml(gallery.name).toString() : "";
        TextView text = (TextView) row.findViewById(R.id.text_row_title);
        text.setText(title);

        // A null subCategories leaves the row with its title and no thumbnails.
        if (gallery.subCategories == null) {
            return;
        } else {
            // Bind from adapter
            final LinearLayout layout = (LinearLayout) row.findViewById(R.id.thumbnails);
            GalleryThumbnailAdapter adapter = new GalleryThumbnailAdapter(activity, new ArrayList<>(Arrays.asList(gallery.subCategories)), gallery.layout);

            // hide the prefix text on these thumbnails
            adapter.showPrefix = false;

            int count = adapter.getCount();
            final Activity host = getActivity();
            for (int j = 0; j < count; j++) {
                View thumbView = adapter.getView(j, null, null);

                // open the series page when a show thumbnail is clicked
                final ContentItem thumbGallery = adapter.getItem(j);
                FrameLayout innerLayout = (FrameLayout) thumbView.findViewById(R.id.thumbnailFrame);
                innerLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.d("GalleriesListFragment", "Thumbnail clicked");

                        // Only thumbnails whose feed contains "/show" open a page; clicks on the
                        // others do nothing.
                        if (thumbGallery.feed != null && thumbGallery.feed.indexOf("/show") > -1) {
                            Intent intent = new Intent(host, WebviewActivity.class);

                            // This is the same series page address as in the grid fragment: the
                            // fixed base, then libraryCode, then id.
                            String url = "http://channel.example/series/" + thumbGallery.libraryCode + "/" + Long.valueOf(thumbGallery.id).toString();
                            intent.putExtra("page", url);
                            intent.putExtra("pagenm", "series");

                            startActivity(intent);
                        }
                    }
                });

                // add thumbnail view to this layout
                layout.addView(thumbView);
            }


            // load the visible thumbnails once the row has been laid out
            if (getActivity() == null) {
                // The fragment can be detached during the 2000 ms delay, so it is checked both
                // here before scheduling and again inside the runnable.
                return;
            }
            final HorizontalScrollViewCustom scrollView = (HorizontalScrollViewCustom) row.findViewById(R.id.scroll_view);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    int displayWidth = KatapyChannelApplication.getInstance(getActivity().getApplicationContext()).getScreenSize(getActivity())[0];
                    loadPhotoThumbnails(gallery, layout, displayWidth + scrollView.getScrollX());
                }

            }, 2000);

            // Replaces any earlier listener on this scroll view. Each time scrolling stops,
            // thumbnails up to screen width plus the new offset are loaded.
            scrollView.scrollListener = new HorizontalScrollViewCustom.OnScrollListener() {
                @Override
                public void onScrollStopped(int scrollX) {
                    int displayWidth = KatapyChannelApplication.getInstance(getActivity().getApplicationContext()).getScreenSize(getActivity())[0];
                    loadPhotoThumbnails(gallery, layout, displayWidth + scrollX);
                }
            };
        }
    }
}
