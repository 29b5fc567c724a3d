package com.vallazo.android.ny2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.Players;
import com.vallazo.android.ny2c.fragment.AudioPlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.adapters.AudioListAdapter;
import app.model.VideoItem;
import playback.PlaybackHolder;
import stubs.AppHost;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        if (PlaybackHolder.playbackService != null) PlaybackHolder.playbackService.releasePlayer();
        host.stop();
    }

    private static SimpleExoPlayer exo() {
        return PlaybackHolder.playbackService.mPlayer;
    }

    /** The player has this file loaded and ready, so its position moves as the clock runs. */
    private static boolean ready(String file) {
        return exo() != null && exo().getPlaybackState() == Player.STATE_READY && exo().getCurrentMediaItem().playbackProperties.uri.toString().endsWith(file);
    }

    private List<String> posts() {
        return host.server.requests.stream().filter(r -> r.startsWith("/android/ps/playstate_set.php?ktyid=kty101&id=113&redisid=")).collect(Collectors.toList());
    }

    @Test
    public void theSeasonPickerOpensThePlayerAtTheSavedPosition() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        WebviewActivity home = (WebviewActivity) host.next(20000);
        SigninActivity signin = host.start(SigninActivity.class, new Intent());
        signin._emailText.setText("ann@example.org");
        signin._passwordText.setText("secret1");
        signin._loginButton.performClick();
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(signin);
        assertTrue(host.runUntil(() -> app.user.premium == 1, 10000));
        host.next(5000);
        // other devices left the second sermon at 30 s, then the third at 42 s: the season opens on the one played last
        savedOnAnotherDevice(112, 30);
        savedOnAnotherDevice(113, 42);

        // the show page's season picker: Done opens the season player
        ShowActivity show = Players.openShow(host, home, 0);
        assertTrue(host.runUntil(() -> show.seasons != null && show.tracks != null, 10000));
        show.seasonHeader.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AudioPlayerActivity player = (AudioPlayerActivity) host.next(5000);
        assertEquals("2026", player.season.name);
        assertTrue(host.runUntil(() -> exo() != null && exo().getCurrentMediaItem() != null, 10000));
        assertEquals(StubServer.BASE + "/media/sermon-3.MP3", exo().getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(exo().getPlayWhenReady());
        assertEquals(42, exo().getCurrentPosition() / 1000);
        assertTrue(host.runUntil(() -> posts().size() == 1 && posts().get(0).contains("&position=42&"), 5000));
        // 10 s later, the track played on, the position is posted again
        exo().seekTo(70000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(host.runUntil(() -> posts().size() == 2, 5000));
        // the device keeps the position in the file the offline player reads
        String posted = posts().get(1).replaceAll(".*&position=(\\d+)&.*", "$1");
        assertTrue(new String(Files.readAllBytes(host.app.getFileStreamPath("playstates.json").toPath())).contains("\"id\":113,\"position\":" + posted + ","));
        // only a premium user's controls: no subscribe, activate or coming soon button
        assertEquals(View.GONE, player.audioPlayerFragment._subscribeButton.getVisibility());
        assertEquals(View.GONE, player.audioPlayerFragment._activateSubscriptionButton.getVisibility());
        assertEquals(View.GONE, player.audioPlayerFragment._comingSoonButton.getVisibility());

        // the notification, on its channel, names the series and the track; its button pauses
        Notification note = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("music", note.getChannelId());
        View shown = note.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("Sunday Sermons - NY2C", ((TextView) shown.findViewById(R.id.notification_text_title)).getText().toString());
        assertEquals("2026: Love Your Neighbour", ((TextView) shown.findViewById(R.id.notification_text_artist)).getText().toString());
        shown.findViewById(R.id.notification_button_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exo().getPlayWhenReady());
        AudioPlayerFragment controls = player.audioPlayerFragment;
        assertEquals(View.VISIBLE, controls._playButton.getVisibility());

        // the seek bar, the transport buttons
        controls.seekBarListener.onProgressChanged(controls._seekbar, 30000, true);
        assertEquals(30000, exo().getCurrentPosition());
        player.findViewById(R.id.media_play).performClick();
        assertTrue(exo().getPlayWhenReady());
        player.findViewById(R.id.forwardImage).performClick();
        assertEquals(45000, exo().getCurrentPosition());
        player.findViewById(R.id.backwardImage).performClick();
        assertEquals(30000, exo().getCurrentPosition());
        player.findViewById(R.id.media_pause).performClick();
        assertFalse(exo().getPlayWhenReady());
        // a state that arrives as another instance of the same text
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.vallazo.android.tlod.MUSIC_SERVICE").putExtra("x_japan", new String("playing")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controls._pauseButton.getVisibility());

        // the audio/video toggle replays the track where it is
        player.findViewById(R.id.audioOnlyButton).performClick();
        assertEquals(30, exo().getCurrentPosition() / 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controls.isHidden());

        // a row of the list plays that track from its start
        player.audioListFragment.listView.performItemClick(null, 0, 0);
        assertEquals(StubServer.BASE + "/media/sermon-1.MP3", exo().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(0, exo().getCurrentPosition());

        // activate: the player stops and the account page opens
        player.findViewById(R.id.activateSubscriptionButton).performClick();
        assertNull(exo());
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(app.user.url, page.getStringExtra("page"));
        assertTrue(page.getBooleanExtra("external_load", false));
    }

    /** Whether a list row shows this image of the stub's (each is one colour, from its name). */
    private static boolean shows(ImageView thumbnail, String image) {
        return thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0) == (0xff000000 | (image.hashCode() & 0xffffff));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReusedListRowShowsItsOwnThumbnail() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<VideoItem> tracks = new ArrayList<>();
        for (String cd : new String[] {"sermon-1", "sermon-2"}) {
            VideoItem track = new VideoItem();
            track.title = cd;
            track.tagline = "";
            track.imageThumb = StubServer.BASE + "/img/" + cd + "-thumb.png";
            tracks.add(track);
        }
        AudioListAdapter adapter = new AudioListAdapter(activity, tracks, true);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        ImageView thumbnail = row.findViewById(R.id.thumbnailIcon);
        assertTrue(host.runUntil(() -> shows(thumbnail, "sermon-1-thumb.png"), 10000));
        // the row scrolled out is reused for the next track
        adapter.getView(1, row, new FrameLayout(activity));
        assertTrue(host.runUntil(() -> shows(thumbnail, "sermon-2-thumb.png"), 10000));
    }

    /** A premium user signed in from the launcher, on the show page that the channel home's first slide opens. */
    private ShowActivity premiumShow() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        WebviewActivity home = Players.startApp(host);
        Players.signIn(host, KatapyChannelApplication.getInstance(home), "ann@example.org", "secret1");
        return Players.openShow(host, home, 0);
    }

    /** The user's position in a track, saved by another of the user's devices. */
    private static void savedOnAnotherDevice(long trackId, int seconds) throws Exception {
        new URL(StubServer.BASE + "/android/ps/playstate_set.php?ktyid=kty101&id=" + trackId + "&seriesid=10&position=" + seconds).openStream().close();
    }

    /** The show page's season picker: the season at this place, then Done; the season player it opens. */
    private ActivityController<AudioPlayerActivity> pickSeason(ShowActivity show, int season) throws Exception {
        assertTrue(host.runUntil(() -> show.seasons != null && show.tracks != null, 10000));
        show.seasonHeader.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.seasonPicker)).setValue(season);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
    }

    @Test
    public void aGuestIsOfferedSubscribeAndAnUnpaidUserActivate() throws Exception {
        WebviewActivity home = Players.startApp(host);
        AudioPlayerActivity guest = pickSeason(Players.openShow(host, home, 0), 0).get();
        for (View[] buttons : new View[][] {{guest.audioPlayerFragment._subscribeButton, guest.audioPlayerFragment._activateSubscriptionButton},
                {guest.videoPlayerFragment._subscribeButton, guest.videoPlayerFragment._activateSubscriptionButton}}) {
            assertEquals(View.VISIBLE, buttons[0].getVisibility());
            assertEquals(View.GONE, buttons[1].getVisibility());
        }
        guest.audioPlayerFragment._subscribeButton.performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        Players.signIn(host, KatapyChannelApplication.getInstance(home), "ann@example.org", "secret1");
        AudioPlayerActivity unpaid = pickSeason(Players.openShow(host, home, 0), 0).get();
        assertEquals(View.GONE, unpaid.audioPlayerFragment._subscribeButton.getVisibility());
        assertEquals(View.VISIBLE, unpaid.audioPlayerFragment._activateSubscriptionButton.getVisibility());
    }

    @Test
    public void aTrackPickedEarlyIsPostedAndALeftPlayerPostsNothing() throws Exception {
        ShowActivity show = premiumShow();
        ActivityController<AudioPlayerActivity> first = pickSeason(show, 0);
        assertTrue(host.runUntil(() -> first.get().lastPostedSeconds == 0, 10000));
        // within the season's first seconds the third sermon is picked: its position is posted 10 s on
        first.get().audioListFragment.listView.performItemClick(null, 2, 2);
        assertTrue(host.runUntil(() -> ready("/sermon-3.MP3"), 10000));
        Players.run(host, 11);
        assertTrue(host.runUntil(() -> posts().size() == 1, 5000));

        // Back to the show page, and another season: the left player posts nothing more
        first.get().onBackPressed();
        first.pause().stop().destroy();
        pickSeason(show, 1);
        assertTrue(host.runUntil(() -> ready("/sermon-4.MP3"), 10000));
        Players.run(host, 21);
        assertTrue(Players.count(host, 1, "/android/ps/playstate_set.php", "id=114") >= 1);
        assertEquals(1, posts().size());
    }

    @Test
    public void aDownloadedVideoPlayedLastReopensItsSeasonInVideoMode() throws Exception {
        ShowActivity show = premiumShow();
        ActivityController<AudioPlayerActivity> first = pickSeason(show, 0);
        // the user taps Download once the season's tracks are listed
        assertTrue(host.runUntil(() -> first.get().tracks != null, 10000));
        first.get().audioPlayerFragment._notDownloadedButton.performClick();
        assertTrue(host.runUntil(() -> first.get().audioPlayerFragment._downloadedButton.getVisibility() == View.VISIBLE, 10000));
        first.get().onBackPressed();
        first.pause().stop().destroy();
        // another device played the third sermon, then the second, a video, last
        savedOnAnotherDevice(113, 42);
        savedOnAnotherDevice(112, 30);

        // the phone loses its network as the season's tracks arrive: the season player looks for their files
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AudioPlayerActivity again = pickSeason(show, 0).get();
        assertTrue(host.runUntil(() -> again.currentTrack != null && !again.videoPlayerFragment.isHidden(), 10000));
        assertEquals(112, again.currentTrack.id);
        assertTrue(again.audioPlayerFragment.isHidden());
    }
}
