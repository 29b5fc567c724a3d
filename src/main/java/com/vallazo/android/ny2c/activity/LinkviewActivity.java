/*
 * Shows a list of link titles for one link folder, chosen by the "linkfolder" intent extra. The
 * "menu" and "account" folders are built in place, and the account entries depend on whether the
 * application reports an active user. Any other non-null folder code is fetched from the server
 * with the spinner shown, and the reply is handed to LinkDataLoadCallback. setupLinks turns a list
 * of items into a title adapter plus a click listener that receives the same list, so row
 * positions match list positions.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import app.listeners.BaseActivity;
import app.listeners.LinkDataLoadCallback;
import app.listeners.LinkItemClickListener;
import app.http.VideoAPIManager;
import app.model.LinkItem;

import java.util.ArrayList;

public class LinkviewActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;
    @BindView(R.id.navigation)
    public BottomNavigationView _bottomToolbar;
    @BindView(R.id.progress_spinner)
    public ProgressBar _progressSpinner;
    @BindView(R.id.dynamicListView)
    public ListView _dynamicListView;

    public static final int DEFAULT_VALUE = 0;
    /**
     * True only when the "mainmenu" extra is exactly the string "true". It is passed negated to
     * setupToolbar and decides what Back does.
     */
    public Boolean mainMenu = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkview);
        ButterKnife.bind(this);
        // The constant-first equals tolerates a missing extra, which gives false.
        mainMenu = "true".equals(getIntent().getStringExtra("mainmenu"));
        setupToolbar(_toolbar,!mainMenu,null);

        configureBottomNavigation(_bottomToolbar);

        // Set here and again in onResume, so the inherited section marker is restored each time
        // this screen returns to the front.
        currentSection = "linkview";

        ArrayList<LinkItem> links = new ArrayList<>();
        String linkFolderCd = getIntent().getStringExtra("linkfolder");

        Log.i("LinkviewActivity", "onCreate, linkFolderCd = " + linkFolderCd);

        // A missing "linkfolder" extra is null, so it matches neither built-in folder and fails
        // the null check below; no request is made and the list stays empty.
        if ("menu".equals(linkFolderCd)) {
            pageName = "menu";
            links.add(new LinkItem("live", "Live Events", "page"));
            links.add(new LinkItem("discover", "Discover", "links"));
            links.add(new LinkItem("search", "Search", "page"));
            links.add(new LinkItem("legal", "Legal", "links"));
            links.add(new LinkItem("contact", "Contact Us", "internal"));
            links.add(new LinkItem("version", "App Version 8", "internal"));
            setupLinks(links);
        } else if ("account".equals(linkFolderCd)) {
            pageName = "account";

            // The signed-in check runs once, in onCreate, so signing in or out elsewhere changes
            // these entries only when the activity is created again.
            if (KatapyChannelApplication.getInstance(this).hasActiveUser())
            {
                links.add(new LinkItem("history", "Last Watched", "page"));
                links.add(new LinkItem("signout", "Sign Out", "page"));
            }
            else
            {
                links.add(new LinkItem("signin", "Sign In", "page"));
                links.add(new LinkItem("subscribe", "Subscribe", "page"));
            }
            setupLinks(links);
        } else if (linkFolderCd != null) {
            // The folder code is appended directly to the query, e.g. "about" gives
            // "/android/links_text.php?cd=about".
            final String PATH_LINKS_TEXT = "/android/links_text.php?cd=";
            // Only this path shows the spinner, and nothing in this class hides it again.
            _progressSpinner.setVisibility(View.VISIBLE);

            VideoAPIManager.loadStringData(
                    PATH_LINKS_TEXT + linkFolderCd,
                    null,
                    new LinkDataLoadCallback(this),
                    this);
        }
    }

    /**
     * Copies each item's title into an array at the same index, so adapter row i shows
     * links.get(i).title. The click listener gets the same list, so it can map a clicked position
     * back to its item; an empty list gives an empty view.
     */
    public void setupLinks(ArrayList<LinkItem> links) {

        int numLinks = links.size();

        String[] linkTitlesArray= new String[numLinks];

        for (int i = 0; i < links.size(); i++)
        {
            linkTitlesArray[i] = links.get(i).title;
        }

        Log.i("LinkviewActivity", "setupLinks, number of links = " + numLinks);

        ArrayAdapter<String> linkTitlesAdapter =
                new ArrayAdapter<>(this,
                        R.layout.listitem, linkTitlesArray);

        _dynamicListView.setAdapter(linkTitlesAdapter);

        _dynamicListView.setOnItemClickListener(new LinkItemClickListener(this,links));
    }


    @Override
    public void onBackPressed() {
        // When opened as the main menu, Back goes to the home screen through goHome instead of the
        // default handling.
        if (mainMenu) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("LinkviewActivity", "onResume");
        currentSection = "linkview";
    }
}
