package com.vallazo.android.ny2c.fragment;

import android.view.ViewTreeObserver;

/**
 * Attached to the fragment's root view in onCreateView.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    // Layout changes need no handling.
    @Override
    public void onGlobalLayout() {
    }
}
