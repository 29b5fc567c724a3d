/*
 * Registers as a global-layout callback whose onGlobalLayout does nothing, so each layout pass of
 * the tree it is added to is simply ignored.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    GlobalLayoutListener() {}

    @Override
    public void onGlobalLayout() {
    }
}
