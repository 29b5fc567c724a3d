/*
 * Shows a list of offline seasons that can be switched between a normal mode and an edit mode, and
 * opens the full series in ShowActivity. onCreate caches the host activity, and onCreateView
 * inflates the layout and keeps the list, title, edit and cancel views in fields. edit and cancel
 * each build a new OfflineSeasonListAdapter over the seasons field, with the edit flag set true or
 * false, and swap which of the two buttons is visible. The seasons and seriesCd fields are never
 * set here, so outside code must fill them before edit, cancel or showAll run. showAll reads a
 * series code from a downloaded file's name and passes it to ShowActivity.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.view.ExpandableHeightListView;

import app.adapters.OfflineSeasonListAdapter;
import download.DownloadingTxtFilter;
import app.model.ContentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class OfflineSeasonListFragment extends Fragment {

    public ExpandableHeightListView listView;
    public FragmentActivity activity;
    public ArrayList<ContentItem> seasons;
    /**
     * Names the series folder on disk. showAll reads it, but its local variable of the same name
     * holds the code parsed from the file name.
     */
    public String seriesCd = null;
    public LinearLayout cancelButton, editButton;
    public TextView titleText;
    public OfflineSeasonListAdapter adapter = null;

    /**
     * Does nothing but show a toast when the network is down. Otherwise it starts ShowActivity
     * with the "gallerycd" extra, which stays null when no folder, no matching file or no usable
     * token is found.
     */
    public void showAll(View view) {
        Log.i("OfflineSeasonListFrag", "showAll");
        if (KatapyChannelApplication.getInstance(activity).isNetworkAvailable()) {
            Intent intent = new Intent(activity, ShowActivity.class);
            Log.i("DownloadService", "getDownloadSeriesCd");
            String seriesFolderName = DownloadService.sanitizeName(this.seriesCd);
            // The folder is found under the app's files dir, where the download service keeps it,
            // by the name built from this fragment's seriesCd field; no bound service is needed.
            File seriesFolder = new File(activity.getFilesDir(), seriesFolderName);
            String seriesCd = null;
            if (seriesFolder.exists()) {
                Log.i("DownloadService", "getDownloadSeriesCd, series folder exists");
                DownloadingTxtFilter filter = new DownloadingTxtFilter();
                Log.i("DownloadService", "getDownloadSeriesCd, file was found");
                // File.listFiles does not promise any order, so when several files pass the
                // filter, files[0] may be any one of them.
                File[] files = seriesFolder.listFiles(filter);
                if (files.length != 0) {
                    File file = files[0];
                    Log.i("DownloadService", "getDownloadSeriesCd, file is " + file.getName());
                    // the series code is the part of the file name after the first underscore
                    StringTokenizer tokenizer = new StringTokenizer(file.getName(), "_");
                    tokenizer.nextToken();
                    if (tokenizer.hasMoreTokens()) {
                        // Example: the name "x_S12.txt" splits into "x" and "S12.txt", which
                        // becomes "S12". The name "x.txt" has no second token, so seriesCd stays
                        // null.
                        String token = tokenizer.nextToken().replace(".txt", "");
                        // Skips an empty token, such as the one ".txt" alone would leave, so the
                        // extra is then null rather than empty.
                        if (token.length() >= 1) {
                            seriesCd = token;
                        }
                    }
                }
            }
            Log.i("OfflineSeasonListFrag", "showAll, seriesCd is " + seriesCd);
            intent.putExtra("gallerycd", seriesCd);
            startActivity(intent);
        }
        else {
            // Posting the toast through runOnUiThread shows it on the UI thread whichever thread
            // calls showAll.
            activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     Toast.makeText(activity, "Network unavailable.", Toast.LENGTH_SHORT).show();
                 }
             }
            );
        }
    }

    public void cancel(View view) {
        Log.i("OfflineSeasonListFrag", "cancel");
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        // Leaving edit mode means building a fresh adapter with the flag set to false. The adapter
        // is not changed in place.
        adapter = new OfflineSeasonListAdapter(activity, seasons, getResources(), false);
        listView.setAdapter(adapter);
    }

    public void edit(View view) {
        Log.i("OfflineSeasonListFrag", "edit");
        seasons.size();
        editButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        adapter = new OfflineSeasonListAdapter(activity, seasons, getResources(), true);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("OfflineSeasonListFrag", "onCreate");
        super.onCreate(savedInstanceState);
        // The activity is cached here, so every other method that uses it needs onCreate to have
        // run first.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.i("OfflineSeasonListFrag", "onCreateView");
        final View rootView = inflater.inflate(
                R.layout.fragment_seasonlist, container, false);
        listView = (ExpandableHeightListView) rootView.findViewById(R.id.listView);
        listView.setExpanded(true);
        titleText = rootView.findViewById(R.id.text_row_title);

        LinearLayout showAllButton = rootView.findViewById(R.id.showAllButton);
        showAllButton.setVisibility(View.VISIBLE);

        editButton = rootView.findViewById(R.id.editButton);
        editButton.setVisibility(View.VISIBLE);
        TextView editButtonTextView = rootView.findViewById(R.id.editButtonTextView);

        cancelButton = rootView.findViewById(R.id.cancelButton);

        return rootView;
    }
}
