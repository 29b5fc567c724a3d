/*
 * Screen with a toolbar and bottom navigation whose two button handlers move on: onSkip to
 * ChannelActivity and onContinue to MyStudyGroupActivity. Each handler finishes this screen, so
 * Back does not return to it. Every resume destroys the shared player and clears the
 * playback-started flag.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import app.listeners.BaseActivity;
import playback.PlaybackHolder;

public class MyChurchActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;
    @BindView(R.id.navigation)
    public BottomNavigationView _bottomToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mychurch);
        ButterKnife.bind(this);

        setupToolbar(_toolbar,true, null);
        configureBottomNavigation(_bottomToolbar);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyChurchActivity", "onResume");
        // playbackService must be non-null here. MainActivity sets it to null on its exit path.
        PlaybackHolder.playbackService.destroyPlayer();

        // Cleared after the player is destroyed, so shared playback state reads as not started
        // while this screen is shown.
        PlaybackHolder.playbackStarted = false;
    }

    /**
     * The View argument is unused; the signature matches what an XML onClick handler needs.
     */
    public void onSkip(View view) {
        Log.i("MyChurchActivity", "onSkip");
        startActivity(new Intent(this, ChannelActivity.class));
        finish();
    }

    public void onContinue(View view) {
        Log.i("MyChurchActivity", "onContinue");
        startActivity(new Intent(this, MyStudyGroupActivity.class));
        finish();

    }


}
