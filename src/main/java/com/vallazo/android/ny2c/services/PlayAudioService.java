/*
 * Runs audio playback for a list of VideoItem entries inside a bound Android service, using one
 * ExoPlayer instance that is created on demand and released when audio focus is lost or the
 * service is destroyed. playSong picks a local file, a progressive MP3 stream or an HLS stream for
 * the item at playlistIndex, starts it, and then refreshes the lock-screen controls and the
 * notification. Media buttons, headset events and noisy-audio events go through a static receiver
 * that sends local broadcasts, and localReceiver turns those into calls to pausePlayer,
 * resumePlayer, skipToNext and playSong. The field mCurrentState gates most transport calls, and
 * broadcastState reports each change to the rest of the app. When a track ends, the player
 * callback moves to the next item and stops at the end of the list unless the repeat_list
 * preference is set.
 */
package com.vallazo.android.ny2c.services;

import util.LogHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.app.NotificationMusic;

import app.model.ContentItem;
import app.model.VideoItem;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import playback.PlaybackHolder;

import music.RemoteControlCompat;
import music.RemoteControlHelper;

import text.TextJoin;

import app.art.AlbumArtCache;

/**
 * Acts as its own audio-focus listener and ExoPlayer event listener, so focus changes and player
 * state changes arrive as calls to the overrides near the end of this class.
 */
public class PlayAudioService extends Service implements
        AudioManager.OnAudioFocusChangeListener, Player.EventListener {

	/**
	 * Returned from onBind, so a bound client can call the public methods of this service instance
	 * directly.
	 */
	public final class LocalBinder extends Binder {
		public PlayAudioService getService() { return PlayAudioService.this; }
    }
    /**
     * buildDataSourceFactory reports to this meter. The player itself gets the separate
     * DefaultBandwidthMeter singleton instance.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Installed as the JVM-wide default CookieHandler in onCreate, so java.net HTTP connections in
     * the process share one cookie store.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        // Cookies are accepted only from the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

	/**
	 * Null until createMusicPlayer runs and again after releasePlayer, so every caller that may
	 * run without a player checks for null first.
	 */
	public SimpleExoPlayer mPlayer;

    /**
     * The play list.
     */
    public ArrayList<VideoItem> playlist;
    
    /**
     * The index of the current song playing.
     */
    public int playlistIndex;

    /**
     * Bitmap.  For lock screens
     */
    public Bitmap albumArt = null;
    
    /**
     * The item now playing, taken from playlist by playSong; stopPlayback, destroyPlayer and
     * onDestroy clear it, which makes broadcastState, updateRemoteControl and notifyCurrentSong
     * return early.
     */
    public VideoItem videoItem = null;
    
    /**
     * Created lazily by notifyCurrentSong and set back to null by dismissNotification, so the next
     * notification is built from a fresh holder.
     */
    public NotificationMusic mNotificationMusic = null;

    public WifiManager.WifiLock wifiLock = null;
    
	/**
	 * Transport methods act only when mCurrentState holds STATE_PAUSED or STATE_PLAYING; other
	 * values make them return without effect.
	 */
	public static final int STATE_INVALID 		= 0;
	public static final int STATE_PLAYING       = 3;
	public static final int STATE_PAUSED   	    = 4;
	
    /**
     * The starting value equals none of the three constants, so pausePlayer, resumePlayer and
     * skipToNext do nothing until playSong sets STATE_PLAYING.
     */
    public int mCurrentState = 2;
    
    /**
     * The Remote control: see media button handler.
     */
    public RemoteControlCompat remoteControl = null;
    
    /**
     * Assigned by callers; the code in this class does not read these two fields.
     */
    public ContentItem seriesInfo;
    public ContentItem seasonInfo;

    /**
     * Seek to the specified time in the current media.
     *
     * @param positionMs the position in milliseconds to seek to.
     */
    public final void seekTo(int positionMs) {
    	// The log line runs before the null check, so a seek with no player is still logged.
    	Log.i(TAG, "seekTo " + positionMs);
        if (mPlayer == null) {
            return;
        }
        // Seeks within the current window only, so the playlist position does not change.
        mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), positionMs);

        // Listeners get a "seek" broadcast as soon as the seek is issued, not when the player
        // finishes it.
        broadcastState("seek");
    }
    
    /**
     * Releases the ExoPlayer instance and the Wi-Fi lock.
     */
    public final void releasePlayer() {
        // Calling this twice is harmless: the second call returns here.
        if (mPlayer == null) {
            return;
        }

        // Stops before release; nulling the field afterwards makes the next playSong or focus gain
        // build a new player through createMusicPlayer.
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;

    	// Errors from the lock are swallowed so that releasing the player always completes.
    	if (wifiLock != null) {
    		try {
    			wifiLock.release();    		
    		} catch (Throwable t) {}
    	}
        Log.i(TAG, "stopMusicPlayer");
    }
    
    public AudioManager audioManager;
    
    public ComponentName mediaButtonReceiver;
    
    /**
     * Requests audio focus, registers the media button receiver and updates the lock screen controls.
     */
	public final void updateRemoteControl(int state, VideoItem videoItem) {
		
		// Without an item there is no metadata to show, so focus is not requested either.
		if (videoItem == null)
		{
			return;
		}

		SharedPreferences settings = PlaybackHolder.sharedState.preferences;

		// A missing preference store counts as enabled; only an explicit false for
		// show_lock_widget skips the focus request and lock-screen setup.
		if (settings!=null && !settings.getBoolean("show_lock_widget", true)) {
			return;
		}

		// Focus is requested on every call, and this service is the listener that
		// onAudioFocusChange later receives changes on.
		boolean audio_focus_granted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN));
		if (audio_focus_granted) {
			Log.w("service", "audio_focus_granted");
		} else {
			// Without focus the service asks to stop itself and leaves the lock screen untouched.
			stopSelf();
			Log.e("PlayAudioService", "requestAudioFocus failed");
			return;
		}
		// The component name points at the static ExternalBroadcastReceiver, which turns media
		// keys into local broadcasts.
		if (mediaButtonReceiver == null) {
			mediaButtonReceiver = new ComponentName(this, ExternalBroadcastReceiver.class);
		}
		// The remote control client is built and registered once; later calls only update its
		// state and metadata until releaseMediaButton clears it.
		if (remoteControl==null) {
		    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		    mediaButtonIntent.setComponent(mediaButtonReceiver);
			// Request code 0 with the same intent yields the same PendingIntent on each call.
			PendingIntent crcPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteControl = new RemoteControlCompat(crcPendingIntent);
			// register the remote control client with the audio manager via reflection
			if (RemoteControlHelper.hasRemoteControlApis) {
				try {
					RemoteControlHelper.registerRemoteControlClientMethod.invoke(audioManager, remoteControl.actualRemoteControlClient);
				} catch (Exception e) {
					Log.e("RemoteControlHelper", e.getMessage(), e);
				}
			}
			// Makes hardware media keys go to ExternalBroadcastReceiver while this registration
			// lasts.
			audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
			Log.w("service", "created control compat");
		}
		// The caller supplies a RemoteControlClient play state, such as PLAYSTATE_PLAYING from
		// playSong.
		remoteControl.setPlaybackState(state);
		// Lock-screen buttons for previous, play, pause and next are enabled; unlike the
		// registration above, a reflection failure from here on is thrown as a RuntimeException.
		if (RemoteControlCompat.hasRemoteControlApis) {
			try {
				RemoteControlCompat.setTransportControlFlagsMethod.invoke(remoteControl.actualRemoteControlClient,
						RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
						RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
						RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
						RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// Duration is expected as three colon-separated integer fields; for example "01:02:03"
		// gives (3600 + 120 + 3) * 1000 = 3723000 ms, and a null duration leaves 0.
		String duration = videoItem.duration;
		int dur = 0;
		if (duration!=null) {
			String[] hms = duration.split(":");
			dur = (Integer.parseInt(hms[0])*3600 + Integer.parseInt(hms[1])*60 + Integer.parseInt(hms[2])) * 1000;
		}
		Object metadataEditor = null;
		if (RemoteControlCompat.hasRemoteControlApis) {
			try {
				// Passing TRUE starts the metadata edit from an empty set, so values from the
				// previous item do not carry over.
				metadataEditor = RemoteControlCompat.editMetadataMethod.invoke(remoteControl.actualRemoteControlClient, Boolean.TRUE);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// The editor wraps whatever editMetadata returned; the reflective calls below use its
		// actualMetadataEditor only when the APIs are present.
		RemoteControlCompat.MetadataEditor editor = new RemoteControlCompat.MetadataEditor(metadataEditor);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, videoItem.seasonName);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "SampleStreamApp");
		editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, videoItem.seriesName);
		long durationMs = dur;
		if (RemoteControlCompat.hasRemoteControlApis) {
			try {
				// Duration has to be passed as a long for the metadata key, which is why the int
				// result is widened first.
				editor.putLongMethod.invoke(editor.actualMetadataEditor, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		Bitmap artwork = albumArt;
		if (RemoteControlCompat.hasRemoteControlApis) {
			try {
				// The artwork is the albumArt field as it stands at this call; it may be null.
				editor.putBitmapMethod.invoke(editor.actualMetadataEditor, RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		if (RemoteControlCompat.hasRemoteControlApis) {
			try {
				// The apply call commits every value put above in one step; until then the lock
				// screen keeps the old metadata.
				editor.applyMethod.invoke(editor.actualMetadataEditor, (Object[]) null);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		Log.w("service", "remote control client applied");
	}
	
	/**
	 * Send broadcast.
	 * @param state the state
	 */
    public final void broadcastState(String state)
    {
    	if (videoItem==null) {
    		Log.i(getClass().getName(), "broadcastState currentMediaItem is null");
    		return;
    	}
    	// This action is the same one localReceiver listens for; it ignores these intents because
    	// they carry no MUSIC_SERVICE_EXTRA value.
    	Intent broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
    	// state may be something like "completed"
    	broadcastIntent.putExtra("x_japan", state);
    	// The first extra carries the state word such as "playing", "paused" or "completed", and
    	// this one carries the id of the current item.
    	broadcastIntent.putExtra("tenacious_d", videoItem.id);
		// Only receivers inside this app process see a LocalBroadcastManager broadcast.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
    	Log.i(TAG, "sentBroadcast");
    }
    
    private static final String TAG = PlayAudioService.class.getSimpleName();

	/**
     * The headset receiver.
     */
    public BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Registered only for ACTION_HEADSET_PLUG in onCreate and onRebind, so the equals
			// check holds for every intent delivered here.
			String action = intent.getAction();
			Log.i(TAG, "headsetBroadcastReceiver action = " + action);
			if (action.equals(Intent.ACTION_HEADSET_PLUG))
			{
				Log.i(TAG, "headset plug");
				// A state extra of 1 means plugged in; a missing extra defaults to 0, which is
				// read as unplugged.
				int state = intent.getIntExtra("state", 0);

				boolean connectedHeadphones = state == 1;

				int microphone = intent.getIntExtra("microphone",0);
				// A microphone only counts when the headset itself is reported as connected.
				boolean connectedMicrophone = microphone == 1 && connectedHeadphones;
				Log.i(TAG, "headset plug connectedHeadphones " + connectedHeadphones);
				Log.i(TAG, "headset plug connectedMicrophone " + connectedMicrophone);

				// Playback resumes on plug-in only when a headset with a microphone arrives while
				// paused, and only if play_headphone_on is not turned off.
				if (connectedMicrophone && mCurrentState == PlayAudioService.STATE_PAUSED) {
					Log.i(TAG, "headset plug connectedMicrophone true and service state is paused ");

					SharedPreferences settings = PlaybackHolder.sharedState.preferences;
					boolean play_headphone_on = true;
					if (settings!=null) {
						play_headphone_on = settings.getBoolean("play_headphone_on", true);
					}
					if (play_headphone_on) {
						Log.i(TAG, "headset plug settings play_headphone_on true ");
						// Playback is resumed by sending a PLAY command that localReceiver
						// handles, rather than by calling resumePlayer directly, so both paths
						// share one handler.
						LocalBroadcastManager localBroadcasts = LocalBroadcastManager.getInstance(context);
						Intent broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
						broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", "com.vallazo.android.tlod.action.PLAY");
						localBroadcasts.sendBroadcast(broadcastIntent);
					}
				}

				if (connectedHeadphones) {
					
					Log.i(TAG, context.getString(R.string.service_music_play_headphone_on));
				}
			}
		}
	};

    /**
     * Dispatches the command strings sent by ExternalBroadcastReceiver and headsetReceiver; it is
     * registered in onCreate and onRebind and removed in onUnbind.
     */
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			String value = intent.getStringExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA");
			// broadcastState sends intents with this same action but without the extra, so this
			// return keeps the service's own state reports from being read as commands.
			if (value == null)
				return;
			// Each command string is matched exactly; an unknown value falls through to the log
			// line below.
			if (value.equals("com.vallazo.android.tlod.action.PAUSE")) {
				pausePlayer();
			} else if (value.equals("com.vallazo.android.tlod.action.PLAY")) {
					resumePlayer();
			} else if (value.equals("com.vallazo.android.tlod.action.TOGGLE")) {
				if (mCurrentState == PlayAudioService.STATE_PAUSED) {
					resumePlayer();
				} else {
					pausePlayer();
				}
			} else if (value.equals("com.vallazo.android.tlod.action.SKIP")) {
				// playSong runs even when skipToNext returned early because of the state check; in
				// that case the item at the unchanged index starts again.
				skipToNext(true);
				playSong(-1);
			} else if (value.equals("com.vallazo.android.tlod.action.REWIND")) {
				// The index steps back only while paused or playing; for example, index 0 in a
				// 5-item list wraps to 4.
				if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_PLAYING) {
					broadcastState("skip_prev");
					if (remoteControl!=null) {
						remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_SKIPPING_BACKWARDS);
					}
					if (--playlistIndex<0){
						playlistIndex = playlist.size() - 1;
					}
				}
				// -1 means no seek, since playSong seeks only for positive positions.
				playSong(-1);
			}
			Log.w(TAG, "local broadcast received");
		}
	};
    
	/**
	 * Pauses music playback and sends broadcast.
	 */
	public final void pausePlayer()
    {
		// With no player there is nothing to pause, and the state, notification and broadcast stay
		// unchanged.
		if (mPlayer==null) {
			return;
		}
		// Pausing again while already paused repeats the broadcast and the lock release, but has
		// no further effect on the player.
		if (mCurrentState==STATE_PAUSED || mCurrentState==STATE_PLAYING) {
			Log.i(PlayAudioService.class.getSimpleName(), "pausePlayer");
			// Clearing play-when-ready keeps the player prepared and its position, so resumePlayer
			// can continue from the same point.
			mPlayer.setPlayWhenReady(false);
	        mCurrentState = STATE_PAUSED;
	        if (mNotificationMusic != null) {
	        	// Passes true here and false in resumePlayer.
	        	mNotificationMusic.updatePlayButton(true);
	        }
		        
	        if (remoteControl != null) {
	        	remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
	        }
			broadcastState("paused");
	        // The lock is not reference counted, so this one release undoes every acquire made by
	        // playSong and resumePlayer.
	        if (wifiLock != null) {
	        	try {
	        		wifiLock.release();
	        	} catch (Throwable e) {}
	        }
		}
    }
	
	/**
	 * Stops playback and kills the service.
	 */
	public final void stopPlayback() {
		// stopSelf only asks the system to stop the service; clearing videoItem right away makes
		// later broadcasts, lock-screen updates and notifications return early.
		stopSelf();
		videoItem = null;
	}
	
	/**
	 * Set only by a transient focus loss that paused playback, and cleared on the next focus gain.
	 */
	public boolean resumeOnFocusGain = false;
	public boolean duckedByFocusLoss = false;
	
	public final LocalBinder binder = new LocalBinder();
	
	/**
	 * Reads the player without a null check, so it needs a live player; ExoPlayer reports
	 * C.TIME_UNSET while the duration is unknown.
	 */
	public final long getDuration() {
		return mPlayer.getDuration();
	}
	
	/**
	 * Reports play-when-ready, so a player that is still buffering with play requested counts as
	 * playing.
	 */
	public final boolean isPlaying() {
		if (mPlayer==null) {
			return false;
		}
		return mPlayer.getPlayWhenReady();
	}
	
	/**
	 * True when no player exists, because isPlaying returns false in that case.
	 */
	public final boolean isPaused() {
		return !isPlaying();
	}

	/**
	 * -1 signals that no player exists.
	 */
	public final long getCurrentPosition() {
		if (mPlayer == null)
			return -1;
		return mPlayer.getCurrentPosition();
	}
	
	/**
	 * Needs a non-null playlist; an index out of range falls back to 0, so posn 5 in a 3-item list
	 * selects item 0.
	 */
	public final void setCurrentIndex(int posn) {
		if (posn<0 || posn>=playlist.size()) {
			posn = 0;
		}
		playlistIndex = posn;
	}

	/**
	 * Keeps a reference to the caller's list and does not reset playlistIndex, so callers set the
	 * index separately.
	 */
	public final void setPlaylist(ArrayList<VideoItem> theSongs) {
		Log.i(TAG, "setList count = " + theSongs.size());
		playlist = theSongs;
	}


	/**
	 * Takes the first item whose id matches; if none matches, playlistIndex keeps its old value.
	 */
	public final void setIndexToSong(VideoItem song) {
		int n=0;
		for (VideoItem so : playlist) {
			// Ids are compared with ==.
			if (so.id == song.id) {
				playlistIndex = n;
				break;
			}
			n++;
		}
	}
	
	/**
	 * Resumes playback after pause.
	 */
	public final void resumePlayer(){
		// With no player, a resume request does nothing.
		if (mPlayer==null) {
			return;
		}
		// STATE_INVALID is checked on its own, although the next test would also reject it.
		if (mCurrentState==STATE_INVALID) {
			return;
		}
		// Only a paused or playing service resumes, so the start value of mCurrentState blocks a
		// resume before the first playSong.
		if (mCurrentState==STATE_PAUSED || mCurrentState==STATE_PLAYING) {
	    	mPlayer.setPlayWhenReady(true);
	        mCurrentState = STATE_PLAYING;
	        if (mNotificationMusic != null) {
	        	mNotificationMusic.updatePlayButton(false);
	        }

	        if (remoteControl != null) {
	        	remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
	        }
			broadcastState("resumed");
	        // Reacquires the lock released by pausePlayer so streaming keeps Wi-Fi on while
	        // playing.
	        if (wifiLock != null) {
	        	try {
	        		wifiLock.acquire();
	        	} catch (Throwable e) {}
	        }
		}
    }
	
	/**
	 * Advances to the next item in the playlist.
	 * @param explicit whether the skip was requested by the user
	 */
	public final void skipToNext(boolean explicit) {
		// Outside the paused or playing states the index is left unchanged and nothing is
		// broadcast.
		if (!(mCurrentState==STATE_PAUSED || mCurrentState==STATE_PLAYING)) {
			return;
		}
		// Only user-requested skips send "skip_next"; an automatic advance at track end passes
		// false and has already broadcast "completed".
		if (explicit) {
			broadcastState("skip_next");
		}
		if (remoteControl!=null) {
			remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS);
		}
		// Wraps past the last item to 0, so in a 3-item list index 2 becomes 0;
		// onPlayerStateChanged reads that 0 as the end of the list.
		if (++playlistIndex>=(playlist == null ? 0 : playlist.size()) || playlist == null) {
			playlistIndex = 0;
		}
	}
	
	/**
	 * Releases the player, the notification, the audio focus and the media button receiver.
	 */
	public final void destroyPlayer() {
		// Does the same teardown as onDestroy but leaves the service running, so a later playSong
		// can build a new player.
		releasePlayer();
		dismissNotification();
		videoItem = null;
		if (audioManager!=null) {
			audioManager.abandonAudioFocus(this);
		}
	    releaseMediaButton();		
	}
	
	
	/**
	 * Dropping remoteControl makes the next updateRemoteControl build and register a new client.
	 */
	public final void releaseMediaButton() {
		if (audioManager!=null && remoteControl!=null) {
			remoteControl = null;
		}
		// Unregistering and nulling the component name lets updateRemoteControl register the media
		// button receiver again later.
		if (audioManager!=null && mediaButtonReceiver!=null) {
			audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
			mediaButtonReceiver = null;
		}
	}
	
	/**
	 * Static, so it keeps no reference to the service; it only turns system intents into local
	 * broadcasts that localReceiver handles.
	 */
	public static class ExternalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			Log.w(TAG, "external broadcast");

			// The local broadcasts reach localReceiver only while the service has it registered.
			LocalBroadcastManager localBroadcasts = LocalBroadcastManager.getInstance(context);
			String action = intent.getAction();
			Log.i(TAG, "external broadcast action = " + action);
			// The noisy event pauses playback unless pause_headphone_off is explicitly false.
			if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				Log.i(TAG, "AudioManager.ACTION_AUDIO_BECOMING_NOISY");

				SharedPreferences settings = PlaybackHolder.sharedState.preferences;
				boolean pause_headphone_off = true;
				if (settings!=null) {
					pause_headphone_off = settings.getBoolean("pause_headphone_off", true);
				}
				if (!pause_headphone_off) {
					return;
				}
				
				Intent broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
				broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", "com.vallazo.android.tlod.action.PAUSE");
				localBroadcasts.sendBroadcast(broadcastIntent);
				Log.w(TAG, "becoming noisy");
			} else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
				Log.i(TAG, "Intent.ACTION_MEDIA_BUTTON");
				// The key event is read from the EXTRA_KEY_EVENT extra of the media button intent.
				KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			    // Each press arrives as a down and an up event; acting only on down gives one
			    // command per press.
			    if (event.getAction() != KeyEvent.ACTION_DOWN)
			    	return;
			    // Key codes other than the six below send nothing.
			    switch (event.getKeyCode()) {
			        // The headset hook and play/pause keys both map to TOGGLE, which localReceiver
			        // resolves against the current state.
			        case KeyEvent.KEYCODE_HEADSETHOOK:
			        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			        	Log.w(TAG, "media play pause");
						String value = "com.vallazo.android.tlod.action.TOGGLE";
						Intent broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
						broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", value);
						localBroadcasts.sendBroadcast(broadcastIntent);
			            break;
			        case KeyEvent.KEYCODE_MEDIA_PLAY:
						Log.w(TAG, "media play");
			            value = "com.vallazo.android.tlod.action.PLAY";
						broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
						broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", value);
						localBroadcasts.sendBroadcast(broadcastIntent);
			            break;
			        case KeyEvent.KEYCODE_MEDIA_PAUSE:
						Log.w(TAG, "media pause");
			            value = "com.vallazo.android.tlod.action.PAUSE";
						broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
						broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", value);
						localBroadcasts.sendBroadcast(broadcastIntent);
			            break;
			        case KeyEvent.KEYCODE_MEDIA_NEXT:
						Log.w(TAG, "media next");
		                value = "com.vallazo.android.tlod.action.SKIP";
		                broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
		                broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", value);
						localBroadcasts.sendBroadcast(broadcastIntent);
			        	break;
			        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	                    Log.w(TAG, "media previous");
		                value = "com.vallazo.android.tlod.action.REWIND";
		                broadcastIntent = new Intent("com.vallazo.android.tlod.MUSIC_SERVICE");
		                broadcastIntent.putExtra("com.vallazo.android.tlod.MUSIC_SERVICE_EXTRA", value);
						localBroadcasts.sendBroadcast(broadcastIntent);
			        	break;
			    }
			}
		}
	}

	/**
	 * Initializes the ExoPlayer instance and the Wi-Fi lock.
	 */
	public final void createMusicPlayer() {
		
		// if the player already exists, don't recreate it
		if (mPlayer != null) {
				return;
		}
		
		
        // The track selection and allocator set up here apply to every item this player later
        // plays.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The allocator is created with trimOnReset true and the default segment size; the load
        // control keeps its other default buffer settings.
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE); 
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).build();

		// The default renderers factory supplies the decoders used for every source given to this
		// player.
		DefaultRenderersFactory rf = new DefaultRenderersFactory(this);

        // The player uses the looper of the calling thread (the main looper when it has none) and
        // the shared bandwidth meter singleton.
        mPlayer = new SimpleExoPlayer.Builder(this, rf)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(this))
            .build();
        
		// Registers this service, which implements Player.EventListener, so the overrides below receive player
		// events.
		mPlayer.addListener(this);



		// The application context is used to get the Wi-Fi service.
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The lock is only created here. playSong and resumePlayer acquire it, and pausePlayer and
		// releasePlayer release it; not counted, so one release undoes any number of acquires.
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "com.vallazo.android.tlod.WIFI_LOCK");
		wifiLock.setReferenceCounted(false);
		
		Log.i(TAG, "initMusicPlayer");
	}

	/**
	 * Creates a data source factory that reports to the shared bandwidth meter.
	 */
	public final DefaultDataSourceFactory buildDataSourceFactory() {
		// Every data source built here reports transfers to the static meter, not to the player's
		// singleton meter.
		DefaultBandwidthMeter meter = PlayAudioService.bandwidthMeter;
		// The user agent is built from the app_name string, so HTTP requests name this app.
		String userAgent = Util.getUserAgent(this, getApplicationContext().getString(R.string.app_name));
		DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, meter);
		return new DefaultDataSourceFactory(this, meter, httpDataSourceFactory);
	}

	/**
	 * posn is a start offset in milliseconds; values of 0 or less start from the beginning. The
	 * item played is always playlist.get(playlistIndex), so callers set the index before calling
	 * this.
	 */
	public final void playSong(int posn) {
		if (mPlayer == null)
		{
			createMusicPlayer();
		}
		// Stopping first drops any source still playing before the new one is set.
		mPlayer.stop();
		Log.i(TAG, "playSong, currentSongPosition = " + playlistIndex);
		// Needs a non-null playlist with playlistIndex in range.
		videoItem = playlist.get(playlistIndex);
        
		// The local-file and HLS branches use this factory, which has no bandwidth meter attached;
		// only the MP3 branch uses buildDataSourceFactory.
		DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getApplicationContext().getString(R.string.app_name)), null);

		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory( this, null, httpDataSourceFactory);
 		DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
 		boolean localPlay = false;
 		// A file is played locally only when the item is a favorite, its download is reported
 		// complete, and label holds a path; otherwise it streams hlsUrl.
 		if (videoItem.favorite)
 		{
 			boolean isDownloadComplete = PlaybackHolder.downloadService.isDownloadComplete(videoItem.seasonName, videoItem.seriesName);
 			if (isDownloadComplete)
 				localPlay = true;
 		}
 		// label is the file path read below, so without it the item always streams.
 		if (videoItem.label==null) {
 			localPlay = false;
 		}

        // This is the MediaSource representing the media to be played.
		MediaSource audioSource;
    	try {
    		// Local files are played as a progressive source with the default extractors,
    		// addressed by a file URI built from label.
    		if (localPlay)
            {
                Log.i("PlayAudioService", "playSong play local " + videoItem.label);
                Uri mItemUri = Uri.fromFile(new File(videoItem.label));

                audioSource = new ProgressiveMediaSource.Factory(
                    dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mItemUri));
            }
            else
            {
                // A URL containing the exact upper-case text ".MP3" is read as a progressive MP3
                // stream; any other URL is read as HLS.
                if (videoItem.hlsUrl.indexOf(".MP3") > -1)
                {
                    Log.i("PlayAudioService", "playSong play remote from position " + posn + " " + videoItem.hlsUrl);
                    Uri mItemUri = Uri.parse(videoItem.hlsUrl);
        			audioSource = new ProgressiveMediaSource.Factory(buildDataSourceFactory(), Mp3Extractor.FACTORY).createMediaSource(MediaItem.fromUri(mItemUri));
                }
                else
                {
                    Log.i("PlayAudioService", "playSong play remote from position " + posn + " " + videoItem.hlsUrl);
                    Uri mItemUri = Uri.parse(videoItem.hlsUrl);
                    audioSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mItemUri));
                }
                
            }
    		// Setting the source and preparing start the load; play-when-ready then starts
    		// playback once enough data is buffered.
    		mPlayer.setMediaSource(audioSource);
    		mPlayer.prepare();
			Log.i("PlayAudioService", "playSong, position = " + posn);
			// 0 and -1 both skip the seek, so playback starts at the beginning.
			if (posn>0)
				mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), posn);
			mPlayer.setPlayWhenReady(true);
    	} catch (IllegalArgumentException e) {
    		Log.e(TAG, "bad url - illegal argument");
    		// After any of these failures videoItem is null, so the broadcast, lock-screen and
    		// notification steps below return early.
    		stopPlayback();
    	} catch (SecurityException e) {
    		Log.e(TAG, "bad url - security problem");
    		stopPlayback();
    	} catch (IllegalStateException e) {
    		Log.e(TAG, "bad url - illegal state");
    		stopPlayback();
    	} 
    	
        // Marks playing before playback has started, so pause and skip commands work right away.
        mCurrentState = STATE_PLAYING;

        // The "playing" report goes out first, then the lock-screen and notification updates.
        broadcastState("playing");
        if (wifiLock != null) {
        	try {
        		wifiLock.acquire();
        	} catch (Throwable e) {}
        }
        // Lock-screen setup also requests audio focus, so the first playSong is where focus is
        // taken.
        updateRemoteControl(RemoteControlClient.PLAYSTATE_PLAYING, videoItem);
        notifyCurrentSong();
	}
	
	/**
	 * Dismiss the notification, if present.
	 */
	public final void dismissNotification() {
		// Safe to call repeatedly; a second call finds no holder and returns.
		if (mNotificationMusic==null) return;
		// Leaves foreground state and removes the notification, then cancels it by id.
		mNotificationMusic.service.stopForeground(true);
    	mNotificationMusic.notificationManager.cancel(mNotificationMusic.notificationId);
    	// Nulling the holder makes notifyCurrentSong create a new NotificationMusic on the next
    	// call.
    	mNotificationMusic = null;
	}
 /**
     * Posts a notification about the current song.
     */
    public final void notifyCurrentSong() {

    	// A missing preference store counts as enabled; only show_notification set to false
    	// suppresses the notification.
    	SharedPreferences settings = PlaybackHolder.sharedState.preferences;
		boolean auto_notification = true;
		if (settings!=null) {
			auto_notification = settings.getBoolean("show_notification", true);
		}
		if (!auto_notification) {
			return;
		}
    	
        if (videoItem == null) {
        	Log.i(getClass().getName(), "notifyCurrentSong currentMediaItem is null");
        	return;
        }
    	// The holder is reused across songs; each call rebuilds its views, builder and manager.
    	if (mNotificationMusic == null)
    	{
    		mNotificationMusic = new NotificationMusic(getApplicationContext());
    	}

    	NotificationMusic notificationMusic = mNotificationMusic;
    	VideoItem item = videoItem;
    	Log.i("NotificationMusic", "notifySong");
    	// Context and service are filled in only when unset, so values set earlier are kept.
    	if (notificationMusic.context == null) {
    		notificationMusic.context = this;
    	}
    	if (notificationMusic.service == null) {
    		notificationMusic.service = this;
    	}
    	Intent notificationIntent;
    	// Channel items open ChannelActivity and all other items open ShowActivity when the
    	// notification is tapped.
    	if (item.isChannel) {
    		notificationIntent = new Intent(this, ChannelActivity.class);
    	} else {
    		notificationIntent = new Intent(this, ShowActivity.class);
    	}
    	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
    			PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    	notificationMusic.remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
    	Bitmap albumart;
    	// With a poster the art comes from the playback service's albumArt field; without one it
    	// comes from the AlbumArtCache entry keyed by seriesName.
    	if (item.poster != null) {
    		Log.i("NotificationMusic", "notifySong, poster is not null");
    		albumart = PlaybackHolder.playbackService.albumArt;
    	} else {
    		// A missing cache entry leaves the notification without art; the default icon of the
    		// layout stays.
    		Bitmap[] bitmaps = (Bitmap[]) AlbumArtCache.INSTANCE.cache.get(item.seriesName);
    		if (bitmaps == null) {
    			albumart = null;
    		} else {
    			// The second element of the cached array is the image used.
    			albumart = bitmaps[1];
    		}
    	}
    	if (albumart != null) {
    		Log.i("NotificationMusic", "notifySong, albumart is not null");
    		notificationMusic.remoteViews.setImageViewBitmap(R.id.notification_icon, albumart);
    	} else {
    		Log.i("NotificationMusic", "notifySong, albumart is null");
    	}
    	notificationMusic.remoteViews.setImageViewResource(R.id.notification_button_play, R.drawable.ic_pause_circle_outline_white_48dp);
    	String seriesNm = item.seriesName;
    	// An empty or blank series name falls back to the season name.
    	if (seriesNm == null || seriesNm.trim().length() == 0) {
    		seriesNm = item.seasonName;
    	}
    	Log.i("NotificationMusic", "notifySong, seriesNm = " + seriesNm);
    	// The title gets " - " and the app name appended unless it already equals the app name;
    	// for example "Kitchen" becomes "Kitchen - " followed by the app name.
    	if (!getResources().getString(R.string.app_name).equals(seriesNm)) {
    		notificationMusic.remoteViews.setTextViewText(R.id.notification_text_title,
    				TextJoin.concat(seriesNm, " - ").append(getResources().getString(R.string.app_name)).toString());
    	} else {
    		notificationMusic.remoteViews.setTextViewText(R.id.notification_text_title, seriesNm);
    	}
    	String artistText = "";
    	// For "Feature Film" the artist line stays empty.
    	if ("Feature Film".equals(item.seasonName)) {
    		notificationMusic.remoteViews.setTextViewText(R.id.notification_text_artist, "");
    	} else {
    		String seasonNm = item.seasonName;
    		Log.i("NotificationMusic", "notifySong, seasonNm = " + seasonNm);
    		// For these four season names the artist line is "season: title"; for other seasons it
    		// is also "season: title", or the title alone when the season is null or empty.
    		if (!"Previews".equals(seasonNm) && !"Trailers".equals(seasonNm) && !"Clips".equals(seasonNm) && !"Extras".equals(seasonNm)) {
    			// A null season name reaching this branch takes the title alone.
    			if (seasonNm == null || seasonNm.length() <= 0) {
    				artistText = item.title;
    			} else {
    				artistText = seasonNm + ": " + item.title;
    			}
    		} else {
    			artistText = seasonNm + ": " + item.title;
    		}
    	}
    	LogHelper.logValue("notifySong, notification_text_artist = ", artistText, "NotificationMusic");
    	notificationMusic.remoteViews.setTextViewText(R.id.notification_text_artist, artistText);
    	Intent playButtonIntent = new Intent(this, NotificationMusic.NotificationPlayButtonHandler.class);
    	playButtonIntent.putExtra("action", "togglePause");
    	PendingIntent playButtonPendingIntent = PendingIntent.getBroadcast(this, 0, playButtonIntent, PendingIntent.FLAG_IMMUTABLE);
    	notificationMusic.remoteViews.setOnClickPendingIntent(R.id.notification_button_play, playButtonPendingIntent);
    	// The large icon is decoded from the launcher resource on every call.
    	Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
    	(notificationMusic.builder = new Notification.Builder(this)).setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
    			.setLargeIcon(largeIcon).setUsesChronometer(true)
    			.setTicker(getResources().getString(R.string.app_name) + ": Playing " + seriesNm + "  " + artistText).setSubText(artistText)
    			.setContentTitle(seriesNm).setContentText(artistText).setContent(notificationMusic.remoteViews).setAutoCancel(true);
    	// On SDK 26+ a notification without a channel is not shown.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("music", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    		// The "music" channel is created on each call; creating a channel whose id already
    		// exists does not make a second channel.
    		notificationMusic.builder.setChannelId("music");
    	}
    	// The builder uses setContent, so the RemoteViews filled above form the body of the
    	// notification.
    	Notification notification = notificationMusic.builder.build();
    	// Assigning the flags replaces any flags the builder had set with FLAG_AUTO_CANCEL alone.
    	notification.flags = Notification.FLAG_AUTO_CANCEL;
    	(notificationMusic.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
    			.notify(notificationMusic.notificationId, notification);
    }

    /**
     * Returning true asks the system to call onRebind on the next bind; if unregistering throws,
     * the super result is returned instead, which is false.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
    	Log.i(getClass().getName(), "onUnbind");
    	// Both receivers are removed here, so media keys and headset events stop reaching the
    	// service until onRebind.
    	try {
    	    unregisterReceiver(headsetReceiver);
    	    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
    	    return true;
    	} catch (Exception anyException) {
    	   return super.onUnbind(intent);
    	}
    }

    /**
     * onUnbind removed both receivers and returned true: a later bind registers them again, so media
     * keys and the headset reach the service once more.
     */
    @Override
    public final void onRebind(Intent intent) {
    	LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    	registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Closing the app's task only logs here; the service stays until it is stopped or unbound.
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
    	Log.i(getClass().getName(), "onTaskRemoved");
    	super.onTaskRemoved(rootIntent);
    }
    /**
     * Service-lifecycle method.
     * Sets up the cookie handler, the audio manager and the broadcast receivers.
     */
    @Override
	public final void onCreate() {
		// Runs once per service instance, before any bind or start reaches it.
		super.onCreate();
        // A Handler made with no argument uses the looper of the calling thread, which for
        // onCreate is the main thread.
        mHandler = new Handler();
		
		// The default handler is set only when it differs, so creating the service again keeps the
		// same store.
		if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
		// A new service instance starts at the first playlist item.
		playlistIndex=0;

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
		// Registering both receivers here lets media-key and headset events work from the first
		// bind; onUnbind removes them and onRebind adds them back.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));

 		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
 		registerReceiver(headsetReceiver, receiverFilter);
		Log.w("PlayAudioService", "onCreate");
	}

    /**
     * Tears down in order: notification, current item, audio focus, player with its Wi-Fi lock,
     * and media button registration.
     */
    @Override
 	public final void onDestroy() {

        dismissNotification();
        videoItem = null;

		if (audioManager!=null) {
			audioManager.abandonAudioFocus(this);
		}
        // Releasing after abandoning focus means no focus callback can act on a player being
        // released.
        releasePlayer();
        releaseMediaButton();
        
        Log.w("PlayAudioService", "onDestroy");
		super.onDestroy();
 	}
 	
	@Override
    public final IBinder onBind(Intent intent)
    {
        return binder;
    }	

	
	public Handler mHandler;
	
	/**
	 * START_NOT_STICKY: if the system kills the service it is not restarted for this start
	 * request.
	 */
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	/**
	 * The focus listener is registered by the requestAudioFocus call in updateRemoteControl.
	 */
	@Override
	public final void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// On gain the player is rebuilt if an earlier full loss released it, then playback and
		// volume are restored only if a transient loss changed them.
		case AudioManager.AUDIOFOCUS_GAIN:
			Log.w(TAG, "audiofocus gain");
			if (mPlayer==null) {
				createMusicPlayer();
			}
		    // resume playback
			if (resumeOnFocusGain) {
				// The flag is cleared before resuming so a later gain does not resume a second
				// time.
				resumeOnFocusGain = false;
				resumePlayer();
			}
		    if (duckedByFocusLoss) {
		    	duckedByFocusLoss = false;
		        // restore the volume
		    	mPlayer.setVolume(1f);
			}
		    break;
		// Full loss releases the player but leaves mCurrentState as it was.
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.w(TAG, "audiofocus loss");
		    // Lost focus for an unbounded amount of time: stop playback and release media player
			releasePlayer();
		    break;
		// Only a playing service is paused and flagged, so a user pause stays paused when focus
		// comes back.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.w(TAG, "audiofocus loss transient");
		    // Pause without releasing the player
		    if (!isPaused()) {
			    // pausePlayer runs before the flag is set.
			    pausePlayer();
				resumeOnFocusGain = true;
			}
		    break;
		// Ducking lowers the volume to one tenth instead of pausing; the next gain restores full
		// volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.w(TAG, "audiofocus loss transient can duck");
		    // Lost focus for a short time, and we can duck
			mPlayer.setVolume(0.1f);
			// Records that the volume was lowered so the next gain knows to restore it.
			duckedByFocusLoss = true;
		    break;
		}
		
	}

	@Override
	public final void onLoadingChanged(boolean isLoading) {
		Log.v(TAG, "Listener-onLoadingChanged...");
	}

	/**
	 * On a playback error the player is stopped, prepared again and set to play, so playback is
	 * retried.
	 */
	@Override
	public final void onPlayerError(ExoPlaybackException error) {
		Log.v(TAG, "Listener-onPlayerError...");
		// Uses mPlayer without a null check.
		mPlayer.stop();
		mPlayer.prepare();
		mPlayer.setPlayWhenReady(true);
	}

	@Override
	public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		Log.v(TAG, "Listener-onPlaybackParametersChanged...");
	}

	@Override
	public final void onPositionDiscontinuity(int reason) {
		Log.v(TAG, "Listener-onPositionDiscontinuity...");
	}

	@Override
	public final void onRepeatModeChanged(int repeatMode) {
		Log.v(TAG, "Listener-onRepeatModeChanged...");
	}

	@Override
	public final void onShuffleModeEnabledChanged(boolean enabled) {

	}

	/**
	 * The timeline and reason are passed to LogHelper.logTimeline.
	 */
	@Override
	public final void onTimelineChanged(Timeline timeline, int reason) {
		LogHelper.logTimeline(this, timeline, reason);


	}

	@Override
	public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		Log.v(TAG, "Listener-onTracksChanged...");
	}

	/**
	 * Only STATE_ENDED is acted on; the other playback states are just logged.
	 */
	@Override
	public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Log.v(TAG, "onPlayerStateChanged "+playbackState);
		if( playbackState == Player.STATE_ENDED) {
			// Setting STATE_PLAYING before skipToNext lets its state check pass, so the index
			// always advances at track end.
			mCurrentState = STATE_PLAYING;
			broadcastState("completed");

            SharedPreferences settings = PlaybackHolder.sharedState.preferences;
            boolean repeat_list = false;
            if (settings!=null) {
                repeat_list = settings.getBoolean("repeat_list", false);
            }
			// Passing false keeps skipToNext from sending "skip_next" after "completed" was
			// already broadcast.
			skipToNext(false);
			// A wrap to index 0 marks the end of the list; in a 3-item list, finishing item 2
			// stops playback unless repeat_list is set, and a 1-item list then replays its only
			// item.
			if (playlistIndex == 0 && !repeat_list) {
			    stopPlayback();
			} else {
				playSong(-1);
			}
		}
	}
	
	/**
	 * Left empty; mCurrentState is set by playSong, pausePlayer and resumePlayer instead of by
	 * this callback.
	 */
	@Override
	public final void onIsPlayingChanged(boolean value) {

	}

	@Override
	public final void onPlaybackSuppressionReasonChanged(int reason) {

	}

	/**
	 * Left empty; seekTo broadcasts "seek" when it issues the seek rather than waiting for this
	 * callback.
	 */
	@Override
	public final void onSeekProcessed() {
		
	}

}
