package com.vallazo.android.ny2c.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.activity.SigninActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.time.Duration;

import stubs.AppHost;

/** Steps the player tests share: the app started from its launcher, a sign-in, the phone's clock running. */
public final class Players {

    /** The app started from its launcher: its home page, once the channel list has loaded. */
    public static WebviewActivity startApp(AppHost host) throws Exception {
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        WebviewActivity home = (WebviewActivity) host.next(20000);
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(home);
        assertTrue(host.runUntil(() -> app.getChannelList() != null, 10000));
        return home;
    }

    /** Taps the home page's live link, then the i-th slide of the channel home's featured slider, and waits for the show page. */
    public static ShowActivity openShow(AppHost host, WebviewActivity home, int i) throws Exception {
        // screens the app asked for before (the home page after a sign-in) are passed over
        while (shadowOf(host.app).getNextStartedActivity() != null) ;
        assertTrue(home.webViewClient.shouldOverrideUrlLoading(home._webView, "http://channel.example/live"));
        ViewPagerFragment slider = ((ChannelActivity) host.next(5000)).viewPagerFragment;
        // the slide is tapped once the featured row has filled the slider (My Downloads' posters open nothing)
        assertTrue(host.runUntil(() -> slider.viewPager.getChildCount() > i && String.valueOf(slider.items.get(i).feed).contains("/show"), 5000));
        slider.viewPager.getChildAt(i).performClick();
        return (ShowActivity) host.next(2000);
    }

    /** Signs in on the sign-in screen as its user does. */
    public static void signIn(AppHost host, KatapyChannelApplication app, String email, String password) throws Exception {
        String session = app.user.redisId;
        SigninActivity signin = host.start(SigninActivity.class, new Intent());
        signin._emailText.setText(email);
        signin._passwordText.setText(password);
        signin._loginButton.performClick();
        assertTrue(host.runUntil(() -> email.equals(app.user.email) && !app.user.redisId.equals(session), 10000));
    }

    /** Lets the phone's clock run for the given seconds, one second at a time, as the player and the timers see it. */
    public static void run(AppHost host, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.runUntil(() -> false, 40);
        }
    }

    /** Waits up to five seconds for the expected number of such requests (the client sends them on its own threads), then tells how many the stub recorded. */
    public static long count(AppHost host, int expected, String... parts) throws InterruptedException {
        host.runUntil(() -> count(host, parts) >= expected, 5000);
        return count(host, parts);
    }

    /** How many requests the stub recorded whose path and query contain every part. */
    public static long count(AppHost host, String... parts) {
        return host.server.requests.stream().filter(r -> java.util.Arrays.stream(parts).allMatch(r::contains)).count();
    }
}
