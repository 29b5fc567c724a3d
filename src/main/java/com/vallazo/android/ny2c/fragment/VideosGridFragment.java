/*
 * Shows a titled grid of video items and opens each tapped item in WebviewActivity. onCreateView
 * must run before setOnlineShowGrid, because setOnlineShowGrid fills the views that onCreateView
 * finds and gives the grid a VideoGridAdapter. Every instance sets orientation to "landscape" in
 * onCreate, so the grid uses the 150 dp column width. guestMode is passed to the adapter, and it
 * also chooses which page a tap opens.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.view.ExpandableHeightGridView;

import java.util.ArrayList;

import app.adapters.VideoGridAdapter;
import app.model.VideoItem;
import util.LogHelper;

public class VideosGridFragment extends Fragment {
    public FragmentActivity activity;
    public String orientation;
    public View rootView;

    public ProgressBar progressBar;

    public ExpandableHeightGridView gridView;
    public TextView titleText;
    public LinearLayout titleRow;

    /**
     * Passed to the adapter. A tap sends a guest to a fixed home page instead of the item's own
     * page.
     */
    public Boolean guestMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("VideosGridFragment", "onCreate");
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Fixed at creation, so the column width below and the adapter always get "landscape".
        orientation = "landscape";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("VideosGridFragment", "onCreateView");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_galleriesgrid, container, false);

        gridView = rootView.findViewById(R.id.gridView);
        gridView.setExpanded(true);

        titleText = (TextView) rootView.findViewById(R.id.text_row_title);
        titleRow = (LinearLayout) rootView.findViewById(R.id.title_row);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_spinner);

        // column width depends on the orientation
        if ("landscape".equals(orientation)) {
            // Converts dp to pixels using the display density; for example, 150 dp at density 2.0
            // gives 300 px.
            gridView.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getContext().getResources().getDisplayMetrics()));
        } else {
            gridView.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getContext().getResources().getDisplayMetrics()));
        }

        return rootView;
    }

    /**
     * Hides the progress bar and the title row when the title is empty, then shows the list in a
     * new adapter. It needs onCreateView to have run.
     */
    public void setOnlineShowGrid(String title, final ArrayList<VideoItem> onlineShowList) {
        Log.i("VideosGridFragment", LogHelper.buildMessage("setOnlineShowGrid, size = ").append(onlineShowList.size()).toString());


        progressBar.setVisibility(View.GONE);

        if (title.length() == 0) {
            titleRow.setVisibility(View.GONE);
        } else {
            titleRow.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }


        // grid view

        VideoGridAdapter adapter = new VideoGridAdapter(activity, onlineShowList, orientation, false, this.guestMode);

        // Each call installs a fresh adapter, which replaces the previous list in full.
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's item at the tapped position is cast to VideoItem.
                VideoItem d = (VideoItem) parent.getItemAtPosition(position);
                LogHelper.logInfo(LogHelper.buildMessage("onItemClick "), d.title, "VideosGridFragment");

                // Guests get the fixed home page; the tapped item is used only for logging.
                if (guestMode) {
                    Intent i = new Intent(activity, WebviewActivity.class);
                    i.putExtra("page", "http://videos.example/home");
                    i.putExtra("pagenm", "home");
                    startActivity(i);
                } else {
                    Log.i("VideosGridFragment", "onItemClick, authorized");

                    Intent i = new Intent(activity, WebviewActivity.class);
                    // The page is built from the item's library code, its series and its id
                    // written as a decimal string.
                    i.putExtra("page", WebviewActivity.buildSeriesUrl(d.libraryCode, d.series, Long.valueOf(d.id).toString()));
                    i.putExtra("pagenm", "episode");
                    startActivity(i);
                }

            }
        });
    }

    public void edit(View view) {
        Log.i("VideosGridFragment", "edit");
        throw new NullPointerException();
    }

    public void cancel(View view) {
        Log.i("VideosGridFragment", "cancel");
        throw new NullPointerException();
    }
}
