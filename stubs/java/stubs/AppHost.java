package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.http.CustomHttpClient;
import playback.PlaybackHolder;

/**
 * Stand-in for the phone's system part under Robolectric: starts the stub server, points the app's own HTTP
 * client and the JVM's proxy settings at it, creates the two services and hands on their binders as the system
 * would bind them, starts the activities the app asks for and runs the main looper until a condition holds.
 */
public final class AppHost {

    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public PlayAudioService audioService;
    public DownloadService downloadService;

    public AppHost() throws Exception {
        server = new StubServer(0, Paths.get("stubs/catalog.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The app keeps these in statics; a new run starts from a fresh app as a new process would.
        CustomHttpClient.instance = null;
        PlaybackHolder.playbackService = null;
        PlaybackHolder.downloadService = null;
        PlaybackHolder.playbackIntent = null;
        PlaybackHolder.downloadIntent = null;
        PlaybackHolder.playbackStarted = false;
        PlaybackHolder.tracksLoaded = false;
        // So does LocalBroadcastManager: an earlier run's receivers must not hear this run's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        CustomHttpClient.getInstance(app);
        CustomHttpClient.client.setProxy("127.0.0.1", server.port());
        audioService = bind(PlayAudioService.class);
        downloadService = bind(DownloadService.class);
    }

    private <T extends Service> T bind(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Runs the main looper, as the phone would, until the condition holds or the time is up. */
    public boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts an activity as the launcher or the system does for the intent. */
    public <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Waits for the next activity the app starts and starts it. */
    public Activity next(long millis) throws Exception {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        if (started[0] == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /**
     * The phone's clock (robolectric.properties names it): a sleep on another thread than the main one, such as
     * android-async-http's wait before a retry, stops only that thread on a phone; Robolectric's own sleep would move
     * the one clock that the screens, their timers and the player read. Here it leaves that clock alone.
     */
    @Implements(SystemClock.class)
    public static class PhoneClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.getMainLooper().isCurrentThread()) ShadowPausedSystemClock.sleep(millis);
        }
    }

    public void stop() {
        // the app's requests under way end before the server goes: none is left to retry into the next run
        ExecutorService requests = CustomHttpClient.client.getThreadPool();
        requests.shutdown();
        try {
            requests.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }
}
