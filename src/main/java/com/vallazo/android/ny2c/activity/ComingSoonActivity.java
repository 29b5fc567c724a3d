/*
 * Shows the coming-soon screen with a top toolbar and bottom navigation and records "comingsoon"
 * as the current section. Every resume destroys the shared audio player and resets
 * PlaybackHolder.playbackStarted, the flag ChannelActivity's onCreate checks before its first
 * panel refresh.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

import app.listeners.BaseActivity;
import playback.PlaybackHolder;

public class ComingSoonActivity extends BaseActivity {

    @BindView(R.id.toolbar) public Toolbar _toolbar;
    @BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comingsoon);
        // Must follow setContentView so the bound toolbars exist before setupToolbar and
        // configureBottomNavigation use them.
        ButterKnife.bind(this);

        setupToolbar( _toolbar,false,null );

        configureBottomNavigation(_bottomToolbar);
        currentSection = "comingsoon";
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("ComingSoonActivity", "onResume");
        //destroy audio player
        PlaybackHolder.playbackService.destroyPlayer();
        // Cleared after destroyPlayer so that code reading the flag no longer treats audio as
        // started.
        PlaybackHolder.playbackStarted = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

}
