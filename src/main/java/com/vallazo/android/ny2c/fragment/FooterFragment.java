/*
 * Inflates the static footer layout and holds no state or behaviour beyond logging its creation.
 */
package com.vallazo.android.ny2c.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallazo.android.ny2c.R;

public class FooterFragment extends Fragment {

    private static final String TAG = "FooterFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        final View rootView = inflater.inflate(R.layout.fragment_footer, container, false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }
}
