/*
 * Offers the access choices: both login handlers open SigninActivity, while skip opens
 * ChannelActivity, and each one finishes this activity so it is not left behind. On create it
 * binds and sets up the toolbar and bottom navigation. On every resume it destroys the shared
 * audio player and resets PlaybackHolder.playbackStarted.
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

public class GetAccessActivity extends BaseActivity {

    @BindView(R.id.toolbar) public Toolbar _toolbar;
    @BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_getaccess);
        // Must follow setContentView, since the toolbars are looked up in the inflated layout.
        ButterKnife.bind(this);

        setupToolbar( _toolbar,true,null );

        configureBottomNavigation(_bottomToolbar);
    }

    /**
     * Opens the same sign-in screen as onLogin; the two handlers differ only in their log tag
     * text.
     */
    public void onLoginFacebook(View view) {
        Log.i("GetAccessActivity", "onLoginFacebook");
        startActivity(new Intent(this, SigninActivity.class));
        finish();
    }

    public void onLogin(View view) {
        Log.i("GetAccessActivity", "onLogin");
        startActivity(new Intent(this, SigninActivity.class));
        finish();
    }

    /**
     * Skipping leads to ChannelActivity, whose onCreate starts SigninActivity and finishes when
     * the application has no user.
     */
    public void onSkip(View this_button) {
        Log.i("GetAccessActivity", "onSkip");
        startActivity(new Intent(this, ChannelActivity.class));
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("GetAccessActivity", "onResume");
        //destroy audio player
        PlaybackHolder.playbackService.destroyPlayer();
        // Cleared together with the player so ChannelActivity's onCreate does not take the
        // now-playing branch.
        PlaybackHolder.playbackStarted = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

}
