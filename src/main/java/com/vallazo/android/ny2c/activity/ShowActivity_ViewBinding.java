/*
 * Connects the views of a ShowActivity layout to that activity's public fields, and later clears
 * them. The constructor looks up each id under the given root view, checks its type and stores it
 * on the target; two logo views are only checked. unbind() then nulls the stored fields and the
 * target reference, and it may run only once per binding.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class ShowActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled; it becomes null after unbind().
     */
    public ShowActivity target;

    /**
     * Utils.findRequiredViewAsType throws when an id is absent or its view has another type. A
     * layout missing any of these ids therefore fails here, at binding time, rather than later on
     * a null field.
     */
    public ShowActivity_ViewBinding(ShowActivity target, View view) {
        this.target = target;
        target._toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        target._bottomToolbar = Utils.findRequiredViewAsType(view, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
        // Looked up only to verify the views are present
        Utils.findRequiredViewAsType(view, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
        Utils.findRequiredViewAsType(view, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
        target.imageView = Utils.findRequiredViewAsType(view, R.id.image_display, "field 'imageView'", ImageView.class);
        target.progressSpinner = Utils.findRequiredViewAsType(view, R.id.progress_spinner, "field 'progressSpinner'", ProgressBar.class);
        target.seriesTitleTextView = Utils.findRequiredViewAsType(view, R.id.seriesTitle, "field 'seriesTitleTextView'", TextView.class);
        target.seriesSubtitleTextView = Utils.findRequiredViewAsType(view, R.id.seriesSubtitle, "field 'seriesSubtitleTextView'", TextView.class);
        target.seriesDescTextView = Utils.findRequiredViewAsType(view, R.id.seriesDesc, "field 'seriesDescTextView'", TextView.class);
        target.closeButton = Utils.findRequiredViewAsType(view, R.id.closeButton, "field 'closeButton'", Button.class);
        target.shareButton = Utils.findRequiredViewAsType(view, R.id.shareButton, "field 'shareButton'", Button.class);
        target.seasonTitle = Utils.findRequiredViewAsType(view, R.id.seasonTitle, "field 'seasonTitle'", TextView.class);
        target.seasonDropdownIcon = Utils.findRequiredViewAsType(view, R.id.seasonDropdownIcon, "field 'seasonDropdownIcon'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.seasonHeader = Utils.findRequiredViewAsType(view, R.id.seasonHeader, "field 'seasonHeader'", LinearLayout.class);
        target.thumbnailFrame = Utils.findRequiredViewAsType(view, R.id.thumbnail_frame, "field 'thumbnailFrame'", FrameLayout.class);
        target.subtitleFrame = Utils.findRequiredViewAsType(view, R.id.subtitle_frame, "field 'subtitleFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ShowActivity target = this.target;
        // The target is taken and this.target is cleared before the fields are nulled. A second
        // unbind() call therefore finds null and throws IllegalStateException instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields stored by the constructor are cleared; the two logo views that were only
        // checked were never kept.
        target._toolbar = null;
        target._bottomToolbar = null;
        target.imageView = null;
        target.progressSpinner = null;
        target.seriesTitleTextView = null;
        target.seriesSubtitleTextView = null;
        target.seriesDescTextView = null;
        target.closeButton = null;
        target.shareButton = null;
        target.seasonTitle = null;
        target.seasonDropdownIcon = null;
        target.scrollView = null;
        target.seasonHeader = null;
        target.thumbnailFrame = null;
        target.subtitleFrame = null;
    }
}
