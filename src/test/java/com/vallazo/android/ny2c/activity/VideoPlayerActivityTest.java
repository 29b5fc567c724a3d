/*
 * Follows a video from its info screen into the full-screen video player. The test loads the
 * sermons show for its tracks and series, passes the first track to the info screen, and taps the
 * thumbnail to open the player. It then simulates the media player preparing and completing,
 * checks that the top bar hides after a set time, and checks the analytics hits sent for play,
 * pause and end.
 */
package com.vallazo.android.ny2c.activity;

import static com.vallazo.android.ny2c.fragment.Players.count;
import static com.vallazo.android.ny2c.fragment.Players.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import com.vallazo.android.ny2c.fragment.Players;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void videoInfoThumbnailPlaysTheVideoHidesTheTopBarAndReportsItsEvents() throws Exception {
        // Starts the app before any screen is opened, because the show screen needs its data.
        Players.startApp(host);
        PlayerActionsFragment show = host.start(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", "sermons")).playerActionsFragment;
        // The show's tracks arrive asynchronously; the first one is passed on below.
        assertTrue(host.runUntil(() -> show.tracks != null, 10000));
        VideoInfoActivity info = host.start(VideoInfoActivity.class, new Intent().putExtra("video", show.tracks.get(0)).putExtra("gallery", show.series));
        info._thumbFrame.performClick();
        VideoPlayerActivity player = (VideoPlayerActivity) host.next(5000);
        ShadowVideoView view = shadowOf(player.mVideoView);
        // The player's video view gets the track's media URL.
        assertTrue(view.getVideoURIString().endsWith("/media/sermon-1.mp4"));
        assertEquals("Faith and Work", player._videoTitle.getText().toString());

        // the phone's media player has prepared the URL
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(view.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // The shadow media player prepares only a source registered with media info, here 120000
        // ms long with no delay before preparing.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(view.getVideoURIString());
        media.prepare();
        // Giving the prepared player to the view's listener starts playback, the way a real video
        // view would.
        view.getOnPreparedListener().onPrepared(media);
        assertTrue(media.isPlaying());
        // After 6 steps of run the top bar is still shown, and one more step hides it.
        run(host, 6);
        assertEquals(View.VISIBLE, player._topControlBar.getVisibility());
        run(host, 1);
        assertEquals(View.INVISIBLE, player._topControlBar.getVisibility());
        player.mVideoView.pause();
        // Completion finishes the player screen.
        view.getOnCompletionListener().onCompletion(media);
        assertTrue(player.isFinishing());
        // The label is the title and id URL-encoded, so each of play, pause and end must be sent
        // to /collect exactly once for track 111.
        for (String event : new String[] {"Play", "Pause", "Ended"}) {
            assertEquals(event, 1, count(host, 1, "/collect", "ea=" + event + "&el=Faith%20and%20Work%20(111)&ev=111"));
        }
    }
}
