/*
 * Shows the downloads screen: a grid of titles built from download directories in app storage, a
 * slider of saved poster images, and a pending-downloads banner whose height follows the download
 * service's pending count. onCreate looks up the layout's three fragments and fills them from
 * PlaybackHolder.downloadService when that service exists. It then registers a local broadcast
 * receiver, which stays registered until onDestroy. Download events either restart the activity
 * through reloadPageContent or resize the banner. The edit flag travels in the "isedit" intent
 * extra, so a restarted instance reapplies it on resume.
 */
package com.vallazo.android.ny2c.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import app.listeners.BaseActivity;
import app.listeners2.GalleriesItemClickListener;
import app.model.ContentItem;
import app.model.VideoItem;
import app.adapters.GalleriesGridAdapter;
import playback.PlaybackHolder;
import download.DirectoryFilter;
import download.PngFileFilter;
import com.vallazo.android.ny2c.fragment.GalleriesGridFragment;
import com.vallazo.android.ny2c.fragment.PendingDownloadsFragment;
import com.vallazo.android.ny2c.fragment.ViewPagerFragment;
import util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyDownloadsActivity extends BaseActivity {

    private final static String LOG_TAG = "MyDownloadsActivity";
    /**
     * Pending-download count that means nothing is pending; any other value shows the banner.
     */
    public final static int defaultCode = 0;

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;
    @BindView(R.id.scrollView)
    public ScrollView _scrollView;

    public GalleriesGridFragment galleriesGridFragment;
    public ViewPagerFragment viewPagerFragment;
    public PendingDownloadsFragment pendingDownloadsFragment;

    /**
     * Edit mode of the grid, copied into the "isedit" extra when the page reloads.
     */
    public Boolean isEdit = false;
    /**
     * True from onCreate or onResume until onPause; reloadPageContent checks it so a paused
     * instance does not restart itself.
     */
    public Boolean resumed = false;

    /**
     * The first extra names the download event; for failures a second extra gives the reason.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String str = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA");
            // Intents without the event extra are dropped before the log call below.
            if (str == null) return;

            if (str.equals("com.vallazo.android.katapy.action.SEASON_UNAVAILABLE") ||
                    str.equals("com.vallazo.android.katapy.action.SEASON_AVAILABLE") ||
                    str.equals("com.vallazo.android.katapy.action.SEASON_UNAVAILABLE") ||
                    str.equals("com.vallazo.android.katapy.action.SERIES_AVAILABLE") ||
                    str.equals("com.vallazo.android.katapy.action.DOWNLOAD_PENDING")) {

                // Availability and pending events rebuild the whole page, but only while resumed.
                reloadPageContent();

            } else if (str.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED")) {

                String act = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2");
                // A failure resizes the banner without reloading the page.
                updateBannerHeight();

                if ("com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE".equals(act)) {
                    // The toast is posted to the main thread, and only the out-of-space reason
                    // produces one.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Insufficient space, download failed.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            LogHelper.w("local broadcast received ", str, LOG_TAG);

        }
    };



    /**
     * Does nothing until the pending-downloads fragment and its view exist.
     */
    public void setHeightDp(int heightDp) {
        if (pendingDownloadsFragment == null) return;
        View view = pendingDownloadsFragment.getView();
        if (view == null) return;
        // Adding 0.5 before the int cast rounds to nearest: 56 dp at density 2.0 gives 112.5, cast
        // to 112 px, while 0 dp gives 0.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Convert the dps to pixels, based on density scale
        params.height = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
        pendingDownloadsFragment.getView().setLayoutParams(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        setContentView(R.layout.activity_mydownloads);
        ButterKnife.bind(this);

        // resumed is set here as well as in onResume; shareHidden is inherited from the base
        // class.
        resumed = true; shareHidden = true;
        setupToolbar(_toolbar, false, null);

        Intent intent = getIntent();
        // False on a first launch; after reloadPageContent it carries the previous edit mode.
        isEdit = intent.getBooleanExtra("isedit", false);

        // look up the fragments declared in the layout
        galleriesGridFragment = (GalleriesGridFragment) getSupportFragmentManager().findFragmentById(R.id.galleriesgrid_fragment);
        viewPagerFragment = (ViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.viewpager_fragment);
        pendingDownloadsFragment = (PendingDownloadsFragment) getSupportFragmentManager().findFragmentById(R.id.pendingdownloads_fragment);

        // The banner is sized from the current pending count before any content is loaded.
        updateBannerHeight();

        // With no download service, the grid and slider keep what the layout gives them.
        if (PlaybackHolder.downloadService != null) {


            // find episodes available offline
            ArrayList<ContentItem> galleries = new ArrayList<ContentItem>();

            File files[] = PlaybackHolder.downloadService.getApplicationContext().getFilesDir().listFiles(new DirectoryFilter());
            List<File> filesList = Arrays.asList(files);
            // Arrays.asList is backed by the array, so this reverses files in place and the loop
            // below visits entries in reverse listing order.
            Collections.reverse(filesList);

            for (File file : files) {

                // These named folders are skipped; every other directory becomes one offline
                // title.
                if(file.isDirectory() && !file.getName().equals("instant-run") && !file.getName().equals("posters")  && !file.getName().equals("imageslider")) {
                    Log.i(LOG_TAG, file.getName());
                    // directory names store "/" as "@@"
                    String title = file.getName().replaceAll("@@", "/");

                    ContentItem newGallery = new ContentItem();
                    newGallery.name = title;
                    newGallery.titleInImage = false;

                    galleries.add(newGallery);
                }
            }

            galleriesGridFragment.titleText.setText("/ AVAILABLE OFFLINE");
            // The same list object goes to the fragment and to the adapter below.
            galleriesGridFragment.galleries = galleries;

            // The edit control is made visible; the cancel control is only looked up here, and its
            // visibility stays as the layout sets it.
            galleriesGridFragment.viewControls = (LinearLayout) galleriesGridFragment.rootView.findViewById(R.id.editButton);
            galleriesGridFragment.viewControls.setVisibility(View.VISIBLE);
            galleriesGridFragment.editControls = (LinearLayout) galleriesGridFragment.rootView.findViewById(R.id.cancelButton);



            FragmentActivity activity = galleriesGridFragment.activity;
            String orientation = galleriesGridFragment.orientation;
            galleriesGridFragment.getResources();

            GalleriesGridAdapter galleriesAdapter = new GalleriesGridAdapter(activity, galleries, orientation, false);

            galleriesGridFragment.gridView.setAdapter(galleriesAdapter);

            // Grid clicks are routed back through the fragment.
            GalleriesItemClickListener galleriesItemClickListener = new GalleriesItemClickListener(galleriesGridFragment);
            galleriesGridFragment.gridView.setOnItemClickListener(galleriesItemClickListener);

            // find images available offline
            if (viewPagerFragment != null) {

                KatapyChannelApplication.getInstance(this);

                // Poster names are the saved title followed by ".PNG"; only the uppercase suffix
                // is removed and the rest is kept as the episode title.
                File posterPngs[] = PlaybackHolder.downloadService.getPostersDir().listFiles(new PngFileFilter());
                // With no posters, sliderGallery and the pager keep their previous data.
                if(posterPngs.length > 0) {

                    ContentItem  series = new ContentItem();
                    ArrayList<ContentItem> episodes = new ArrayList<ContentItem>();

                    for (File posterPng : posterPngs) {

                        ContentItem episode = new ContentItem();

                        // replace removes every occurrence, so "Pilot.PNG" gives "Pilot" while
                        // "Pilot.png" stays whole.
                        String imageName = posterPng.getName().replace(".PNG", "");
                        episode.name = imageName;

                        episodes.add(episode);
                    }


                    // One built series holds every poster as an episode and replaces the
                    // application-wide sliderGallery before the pager reloads from it.
                    series.videoCount = episodes.size();
                    series.subCategories = episodes.toArray(new ContentItem[0]);

                    KatapyChannelApplication.getInstance(this).sliderGallery = series;
                    viewPagerFragment.loadData();
                }
            }
        }

        // Moves the page back to its top after the content is filled.
        _scrollView.fullScroll(View.FOCUS_UP);
        _scrollView.smoothScrollTo(0, -100);

        // Registered once the content is built and removed only in onDestroy, so a paused instance
        // still receives events.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(LOG_TAG, "onResume");

        resumed = true;
        // Any player is torn down whenever this screen comes to the foreground, and the shared
        // playback flag is cleared.
        PlaybackHolder.playbackService.destroyPlayer();
        PlaybackHolder.playbackStarted = false;

        Intent intent = getIntent();
        // Read again on every resume, so a reloaded instance enters edit mode; edit gets a null
        // view.
        isEdit = intent.getBooleanExtra("isedit", false);
        Log.i(LOG_TAG, "onResume, isEdit " + isEdit);
        if (isEdit) galleriesGridFragment.edit(null);
        updateBannerHeight();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Until the next resume, reload events are ignored.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Reloads only while resumed, closing this instance. The new instance gets the current edit
     * flag, so edit mode survives the reload.
     */
    public void reloadPageContent() {
        if (!resumed) return;

        Intent intent = new Intent(this, MyDownloadsActivity.class);
        Log.i(LOG_TAG, "reloadPageContent, isEdit = " + isEdit);
        intent.putExtra("isedit", isEdit);
        startActivity(intent);
        finish();
    }

    public void updateBannerHeight() {
        // With no service or a count equal to defaultCode (0), the banner gets height 0; any other
        // count gives 56 dp.
        Boolean hasPendings = PlaybackHolder.downloadService != null && PlaybackHolder.downloadService.pendingDownloads != defaultCode;
        setHeightDp(hasPendings ? 56 : 0);
    }

    /**
     * Leaves edit mode in the grid and clears the flag that reloads pass on.
     */
    public void cancel(View view) {
        galleriesGridFragment.cancel(view);
        isEdit = false;
    }

    /**
     * Enters edit mode in the grid and sets the flag so a reload keeps it.
     */
    public void edit(View view) {
        galleriesGridFragment.edit(view);
        isEdit = true;
    }

}
