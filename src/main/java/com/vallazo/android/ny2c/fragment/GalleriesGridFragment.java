/*
 * Shows a list of ContentItem galleries in a grid, with a title row above it and a progress
 * spinner for the loading state. Each public state method builds a new GalleriesGridAdapter and
 * installs it, so the grid is redrawn rather than updated. showLoading shows an empty grid under
 * the spinner. showGalleries stores the list, sets the title and attaches a click handler that
 * opens the item's series page in WebviewActivity. edit and cancel rebuild the adapter over that
 * stored list with the edit flag on or off. The views are looked up in onCreateView, so every
 * other method must run after it.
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

import app.adapters.GalleriesGridAdapter;
import app.model.ContentItem;

public class GalleriesGridFragment extends Fragment {
    public View rootView;
    public FragmentActivity activity;
    /**
     * Holds the last list passed to showGalleries. edit and cancel rebuild the adapter from it, so
     * it is null until showGalleries has run.
     */
    public ArrayList<ContentItem> galleries;
    /**
     * Set to "landscape" in onCreate. It picks the column width in onCreateView and is passed to
     * every adapter this fragment builds.
     */
    public String orientation;
    public ExpandableHeightGridView gridView;
    public LinearLayout viewControls;
    public LinearLayout editControls;
    public LinearLayout titleRow;
    public TextView titleText;
    public ProgressBar progressSpinner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("GalleriesGridFragment", "onCreate");
        super.onCreate(savedInstanceState);
        activity = getActivity();
        orientation = "landscape";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("GalleriesGridFragment", "onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_galleriesgrid, container, false);

        gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView);
        gridView.setExpanded(true);

        titleText = (TextView) rootView.findViewById(R.id.text_row_title);
        titleRow = (LinearLayout) rootView.findViewById(R.id.title_row);
        progressSpinner = (ProgressBar) rootView.findViewById(R.id.progress_spinner);

        // The column width is given in dp and converted to pixels with the display density. At
        // density 2.0, 150dp gives 300px and 120dp gives 240px, and the int cast drops any
        // fraction.
        if ("landscape".equals(this.orientation)) {
            gridView.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getContext().getResources().getDisplayMetrics()));
        } else {
            gridView.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getContext().getResources().getDisplayMetrics()));
        }

        return rootView;
    }

    public void showLoading() {
        progressSpinner.setVisibility(View.VISIBLE);
        titleRow.setVisibility(View.GONE);

        // An empty adapter clears any grid shown before, so only the spinner is visible while
        // loading.
        GalleriesGridAdapter adapter = new GalleriesGridAdapter(activity, new ArrayList<ContentItem>(), orientation, false);
        gridView.setAdapter(adapter);
        return;
    }

    public void showGalleries(final String title, ArrayList<ContentItem> galleries) {
        progressSpinner.setVisibility(View.GONE);

        // A null or empty title hides the whole title row instead of showing a blank label.
        if (title == null || title.length() == 0) {
            titleRow.setVisibility(View.GONE);
        } else {
            titleRow.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        this.galleries = galleries;
        // The last argument is the edit flag. Only edit() passes true.
        GalleriesGridAdapter adapter = new GalleriesGridAdapter(activity, galleries, this.orientation, false);
        gridView.setAdapter(adapter);

        // The listener is replaced on every call. It reads the clicked item back from the parent's
        // adapter, so it matches the list installed just above.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ContentItem item = (ContentItem) parent.getItemAtPosition(position);
                Log.i("GalleriesGridFragment", "onItemClick " + item.name);

                Intent intent = new Intent(activity, WebviewActivity.class);

                // The series page address is a fixed base followed by the item's libraryCode and
                // id. For example, code A with id 42 ends in /series/A/42. WebviewActivity gets it
                // as "page", with "pagenm" set to "series".
                String url = "http://channel.example/series/" + item.libraryCode + "/" + Long.valueOf(item.id).toString();
                intent.putExtra("page", url);
                intent.putExtra("pagenm", "series");
                GalleriesGridFragment.this.startActivity(intent);
            }
        });

    }

    /**
     * Enters edit mode by swapping the control rows and rebuilding the adapter over the same
     * galleries with the flag set to true. It needs showGalleries to have stored the list first.
     */
    public void edit(final View view) {
        Log.i("GalleriesGridFragment", "edit");
        // hide edit button show removal controls
        // redraw gridview with delete buttons on each item
        viewControls.setVisibility(View.GONE);
        editControls.setVisibility(View.VISIBLE);

        GalleriesGridAdapter adapter = new GalleriesGridAdapter(activity, galleries, orientation, true);
        gridView.setAdapter(adapter);
    }


    /**
     * Reverses edit(): it swaps the control rows back and rebuilds the adapter over the same
     * galleries list with the flag false.
     */
    public void cancel(final View view) {
        Log.i("GalleriesGridFragment", "cancel");
        // hide remove controls show edit button
        // redraw gridview without delete icons
        editControls.setVisibility(View.GONE);
        viewControls.setVisibility(View.VISIBLE);

        ArrayList<ContentItem> galleriesInFavourites = galleries;
        GalleriesGridAdapter adapter = new GalleriesGridAdapter(activity, galleriesInFavourites, orientation, false);
        gridView.setAdapter(adapter);
    }

}
