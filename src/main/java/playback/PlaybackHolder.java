package playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

/**
 * Holds the bound playback and download services, their start intents and the playback state
 * shared by every screen.
 */
public final class PlaybackHolder {

    /** The bound PlayAudioService, null until it is connected. */
    public static PlayAudioService playbackService;

    /** The bound DownloadService, null until it is connected. */
    public static DownloadService downloadService;

    /** The intents the two services were started with. */
    public static Intent playbackIntent;
    public static Intent downloadIntent;

    /** True once a track was started. */
    public static boolean playbackStarted;

    /** True once ShowActivity has loaded its tracks. */
    public static boolean tracksLoaded;

    public static String packageName;
    public static String versionName;

    public static SharedState sharedState = new SharedState();

    public static final class SharedState {
        public static SharedPreferences preferences;
    }

    private static final ServiceConnection playbackConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof PlayAudioService.LocalBinder) {
                playbackService = ((PlayAudioService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playbackService = null;
        }
    };

    private static final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof DownloadService.LocalBinder) {
                downloadService = ((DownloadService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    private PlaybackHolder() {
    }

    /** Starts and binds PlayAudioService once. */
    public static void initPlayback(Context context) {
        if (playbackIntent != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        playbackIntent = new Intent(appContext, PlayAudioService.class);
        appContext.startService(playbackIntent);
        appContext.bindService(playbackIntent, playbackConnection, Context.BIND_AUTO_CREATE);
    }

    /** Starts and binds DownloadService once. */
    public static void initDownloads(Context context) {
        if (downloadIntent != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        downloadIntent = new Intent(appContext, DownloadService.class);
        appContext.startService(downloadIntent);
        appContext.bindService(downloadIntent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    public static void initService(Context context) {
        initDownloads(context);
    }

    public static void initPlayer(Context context) {
        initPlayback(context);
    }
}
