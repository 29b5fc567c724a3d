/*
 * Exercises PlayAudioService as the app binds it. setUp builds an AppHost, starts both services
 * through PlaybackHolder and passes the default SharedPreferences through
 * PlaybackHolder.SharedState. Once both bindings are in, it loads the season feed over HTTP from
 * the local server and gives its three VideoItems to setPlaylist. Tests choose a track with
 * play(), which sets the index, calls playSong(-1) and idles the main looper; they then read the
 * current media URI, the player state and playWhenReady. Broadcasts and media keys are sent
 * through the app context and delivered by idling the main looper. tearDown releases the player,
 * then stops the host.
 */
package com.vallazo.android.ny2c.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsManifest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.http.VideoAPIManager;
import app.model.VideoItem;
import playback.PlaybackHolder;
import stubs.AppHost;
import stubs.StubServer;

/** The bound play service as the app binds it, playing the stub server's season feed. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioServiceTest {

    private AppHost host;
    private PlayAudioService service;
    /**
     * The same instance handed to the service; edits use commit() so each value is written before
     * the next service call reads it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PlaybackHolder.initPlayback(host.app);
        PlaybackHolder.initDownloads(host.app);
        // the settings the splash hands the service
        prefs = PlaybackHolder.SharedState.preferences = PreferenceManager.getDefaultSharedPreferences(host.app);
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService != null && PlaybackHolder.downloadService != null, 5000));
        service = PlaybackHolder.playbackService;
        ArrayList<VideoItem> tracks = new ArrayList<>();
        VideoAPIManager.loadVideos(StubServer.BASE + "/android/feed.php?cd=sermons-2026", new VideoAPIManager.VideoListener() {
            @Override public void onVideos(ArrayList<VideoItem> videos) { tracks.addAll(videos); }
            @Override public void onError(Error error) { }
        }, host.app);
        // The feed is fetched asynchronously, and setPlaylist needs all three tracks.
        assertTrue(host.runUntil(() -> tracks.size() == 3, 5000));
        service.setPlaylist(tracks);
    }

    @After
    public void tearDown() {
        service.releasePlayer();
        host.stop();
    }

    private void play(int index) {
        service.setCurrentIndex(index);
        service.playSong(-1);
        // Idling runs the work the call posts to the main thread before the test inspects the
        // player or the broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ExoPlayer's playback thread waits on the clock, which moves only as the main looper's does. */
    private static boolean ticked() {
        // It returns true so it can lead an && in a runUntil condition: each poll moves the clock
        // 20 ms and then tests the real condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    private String uri() {
        return service.mPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void playsALocalFileARemoteMp3OrHls() throws Exception {
        play(1);
        assertEquals(StubServer.BASE + "/media/sermon-2.m3u8", uri());
        // Track 1 is HLS; an HlsManifest exists only after its playlist has loaded, so the clock
        // has to advance during the wait.
        assertTrue(host.runUntil(() -> ticked() && service.mPlayer.getCurrentManifest() instanceof HlsManifest, 10000));

        // read as MP3, not as a playlist
        play(0);
        assertEquals(StubServer.BASE + "/media/sermon-1.MP3", uri());
        assertTrue(service.mPlayer.getPlayWhenReady());
        // A duration above 119000 ms shows the MP3 was read as a file, and no manifest is expected
        // for it.
        assertTrue(host.runUntil(() -> ticked() && service.mPlayer.getDuration() > 119000, 10000));
        assertNull(service.mPlayer.getCurrentManifest());

        // a downloaded track plays from its file, unless its season is still downloading
        VideoItem third = service.playlist.get(2);
        File file = new File(PlaybackHolder.downloadService.getSeasonDir(third.seasonName, third.seriesName), "113-AUDIO-Love.MP4");
        // Marks the third track as downloaded by setting favorite and putting the file path in
        // label; only the resulting URI is checked.
        third.favorite = true;
        third.label = file.getAbsolutePath();
        play(2);
        assertEquals(Uri.fromFile(file).toString(), uri());
        // With the season's downloading_ marker present, the same track streams from the server
        // again.
        new File(file.getParentFile(), "downloading_sermons-2026.txt").createNewFile();
        play(2);
        assertEquals(StubServer.BASE + "/media/sermon-3.MP3", uri());

        // an error prepares the source again
        service.mPlayer.stop();
        service.onPlayerError(ExoPlaybackException.createForSource(new IOException()));
        assertEquals(Player.STATE_BUFFERING, service.mPlayer.getPlaybackState());
        assertTrue(service.mPlayer.getPlayWhenReady());
    }

    @Test
    public void atTheEndOfATrackTheNextPlaysAndTheListRepeatsOnlyWhenAsked() throws Exception {
        List<String> states = new ArrayList<>();
        // Records the x_japan extra of every MUSIC_SERVICE broadcast, in order.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { states.add(intent.getStringExtra("x_japan")); }
        }, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
        play(1);
        // Ending track 1 moves on to track 2 (sermon-3).
        service.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals(StubServer.BASE + "/media/sermon-3.MP3", uri());
        prefs.edit().putBoolean("repeat_list", true).commit();
        // From the last track with repeat_list on, playback wraps to track 0.
        service.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals(StubServer.BASE + "/media/sermon-1.MP3", uri());
        prefs.edit().putBoolean("repeat_list", false).commit();
        play(2);
        // From the last track with repeat_list off, the service stops itself and clears videoItem.
        service.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.videoItem);
        // The condition is always false, so the looper runs for the full 100 ms and queued
        // broadcasts arrive.
        host.runUntil(() -> false, 100);
        // Trace: play(1) gives playing; end gives completed, playing; end with repeat gives
        // completed, playing; play(2) gives playing; end gives completed.
        assertEquals("[playing, completed, playing, completed, playing, playing, completed]", states.toString());
    }

    @Test
    public void theNotificationIsTheAppsOwnAlsoWhenTheSplashNeverRan() {
        PlaybackHolder.packageName = null;
        play(0);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(host.app.getPackageName(), note.contentView.getPackage());
        assertNotNull(manager.getNotificationChannel(note.getChannelId()));
    }

    private void key(int code) {
        // Targets the service's mediaButtonReceiver component with an ACTION_DOWN KeyEvent.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(service.mediaButtonReceiver)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        host.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaKeysHeadsetAndNoiseDriveThePlayerAlsoAfterARebind() throws Exception {
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1);
        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        play(0);
        // PLAY_PAUSE pauses the playing track, and HEADSETHOOK then resumes it.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(service.mPlayer.getPlayWhenReady());
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(service.mPlayer.getPlayWhenReady());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(StubServer.BASE + "/media/sermon-2.m3u8", uri());
        // From track 1, the first PREVIOUS goes to 0 and the second wraps to the last track
        // (sermon-3).
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(StubServer.BASE + "/media/sermon-3.MP3", uri());
        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(PlayAudioService.STATE_PAUSED, service.mCurrentState);
        // paused after several tracks and a resume: the Wi-Fi lock is let go
        assertFalse(service.wifiLock.isHeld());
        // A headset plug resumes only when play_headphone_on is true, and becoming noisy pauses
        // only when pause_headphone_off is true.
        prefs.edit().putBoolean("play_headphone_on", false).commit();
        send(plug);
        assertFalse(service.mPlayer.getPlayWhenReady());
        prefs.edit().putBoolean("play_headphone_on", true).commit();
        send(plug);
        assertTrue(service.mPlayer.getPlayWhenReady());
        prefs.edit().putBoolean("pause_headphone_off", false).commit();
        send(noisy);
        assertTrue(service.mPlayer.getPlayWhenReady());
        prefs.edit().putBoolean("pause_headphone_off", true).commit();
        send(noisy);
        assertFalse(service.mPlayer.getPlayWhenReady());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(service.mPlayer.getPlayWhenReady());

        // after the last client unbinds and a new one binds, keys and the headset still reach the service
        Intent bind = new Intent(host.app, PlayAudioService.class);
        // onUnbind returns true, so the system would call onRebind for the next client; the keys
        // and the plug that follow check that the receivers still act.
        assertTrue(service.onUnbind(bind));
        service.onRebind(bind);
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(service.mPlayer.getPlayWhenReady());
        send(plug);
        assertTrue(service.mPlayer.getPlayWhenReady());
    }

    @Test
    public void audioFocusAndTheLockScreenSetting() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // With show_lock_widget off, playing requests no audio focus and builds no remoteControl;
        // with it on, the service itself is the focus listener.
        prefs.edit().putBoolean("show_lock_widget", false).commit();
        play(0);
        assertNull(shadowOf(audio).getLastAudioFocusRequest());
        assertNull(service.remoteControl);
        prefs.edit().putBoolean("show_lock_widget", true).commit();
        play(0);
        assertEquals(service, shadowOf(audio).getLastAudioFocusRequest().listener);
        assertNotNull(service.remoteControl);

        // Transient loss pauses and gain resumes; ducking sets the volume to 0.1 and gain restores
        // 1; permanent loss releases the player, leaving mPlayer null.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mPlayer.getPlayWhenReady());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mPlayer.getPlayWhenReady());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, service.mPlayer.getVolume(), 0);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, service.mPlayer.getVolume(), 0);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(service.mPlayer);

        // refused focus stops the service
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        play(0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
