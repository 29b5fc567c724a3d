package app.listeners;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stands in for the system's "navigate up" (Robolectric has none): keeps the intent an activity goes up with. */
@Implements(Activity.class)
public class UpNavigationShadow extends ShadowActivity {

    public static Intent up;

    @Implementation
    protected boolean navigateUpTo(Intent intent) {
        up = intent;
        return true;
    }
}
