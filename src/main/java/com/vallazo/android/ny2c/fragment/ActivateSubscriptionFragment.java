/*
 * Shows a prompt whose whole inflated view reacts to a tap. A tap destroys the shared player,
 * marks playback as not started, and opens WebviewActivity on the signed-in user's url, flagged
 * for external loading. It reads PlaybackHolder and the application's user directly, so both must
 * be set when the tap comes.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import playback.PlaybackHolder;

public class ActivateSubscriptionFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("ActivateSubscripFrag", "onCreate");
        super.onCreate(savedInstanceState);
    }

    // Inflates the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("ActivateSubscripFrag", "onCreateView");

        View activateSubscription = inflater.inflate(R.layout.fragment_activatesubscription, container, false);

        // The listener sits on the root view, so a tap anywhere in the fragment triggers it.
        activateSubscription.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ActivateSubscripFrag","onClick");
                    // Expects PlaybackHolder.playbackService to be non-null at tap time.
                    PlaybackHolder.playbackService.destroyPlayer();
                    // The player is torn down and playbackStarted is reset before the web page
                    // opens.
                    PlaybackHolder.playbackStarted = false;
                    Intent i = new Intent(getContext(), WebviewActivity.class );
                    // Reads user.url from the application state, so a signed-in user must be
                    // present.
                    i.putExtra("page",KatapyChannelApplication.getInstance(getContext()).user.url);
                    i.putExtra("external_load",true);
                    startActivity(i);
                }
            });
        return activateSubscription;
    }
}
