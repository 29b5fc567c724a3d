/*
 * Checks the settings screen against a running playback service: with a track's notification and
 * lock-screen controls in place, each switch row turns its feature off on one tap and back on on
 * the next, acting directly on the service. It also checks that the version row shows its summary
 * and that the info row opens a dialog that closes on its positive button. tap() finds a row by
 * preference key and clicks it.
 */
package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.preference.Preference;
import android.widget.ListAdapter;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.PlayAudioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.model.VideoItem;
import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final AppHost host;

    public SettingsActivityTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void switchesActOnThePlayingServiceInfoAndVersionShow() throws Exception {
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        WebviewActivity home = (WebviewActivity) host.next(20000);
        // a track is playing, with its notification and lock-screen controls
        PlayAudioService service = PlaybackHolder.playbackService;
        // The service needs a current track before it can post a notification and set up
        // lock-screen controls, so one is given before the switches are tried.
        service.videoItem = new VideoItem();
        service.videoItem.title = "Faith and Work";
        service.videoItem.seriesName = "Sunday Sermons";
        service.notifyCurrentSong();
        service.updateRemoteControl(RemoteControlClient.PLAYSTATE_PLAYING, service.videoItem);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification and a media button receiver are the starting state that the toggles
        // below are measured against.
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(service.mediaButtonReceiver);

        home._toolbar.getMenu().performIdentifierAction(R.id.link_settings, 0);
        SettingsActivity settings = (SettingsActivity) host.next(2000);
        assertEquals("1.2.0", settings.findPreference("version").getSummary());
        // Each tap flips the switch, so every pair of taps returns the service to where it began.
        tap(settings, "show_notification");
        assertEquals(0, shadowOf(notifications).size());
        tap(settings, "show_notification");
        assertEquals(1, shadowOf(notifications).size());
        tap(settings, "show_lock_widget");
        assertNull(service.mediaButtonReceiver);
        tap(settings, "show_lock_widget");
        assertNotNull(service.mediaButtonReceiver);

        tap(settings, "info");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.menu_settings_info_dialog_title), shadowOf(info).getTitle().toString());
        assertEquals(settings.getString(R.string.menu_settings_info_dialog_text), shadowOf(info).getMessage().toString());
        assertTrue(info.isShowing());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal runs through the main looper, so the test waits up to 1000 for the dialog to
        // close.
        assertTrue(host.runUntil(() -> !info.isShowing(), 1000));
    }

    /** Taps the preference's row on the settings screen. */
    private static void tap(SettingsActivity settings, String key) {
        ListAdapter rows = settings.getListView().getAdapter();
        // Rows that are not preferences are skipped, so only a preference whose key matches can be
        // tapped.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                settings.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the key is not in the list instead of tapping nothing.
        throw new AssertionError("no row " + key);
    }
}
