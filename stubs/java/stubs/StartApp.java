/*
 * Starts MainActivity through an AppHost with a launcher intent, calls host.next(20000) and fails
 * with the request log if that gives null, then prints what the next screen shows and stops the
 * host.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app as a phone's launcher does, under Robolectric (the phone's stand-in)
 * against the stub server, and prints the screens it passes through and what the home screen shows.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("stub server on 127.0.0.1:" + host.server.port());
        Activity screen = host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (splash)");
        screen = host.next(20000);
        if (screen == null) throw new AssertionError("the splash never left: " + host.server.requests);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " page=" + screen.getIntent().getStringExtra("page"));
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(screen);
        System.out.println("  config loaded: subscriptions " + app.subscriptionStatus.subscriptionsEnabled + ", device limit " + app.subscriptionStatus.deviceLimitEnabled);
        System.out.println("  session user id: " + app.user.id);
        WebView web = screen.findViewById(R.id.webview);
        System.out.println("  web page: " + shadowOf(web).getLastLoadedUrl());
        Menu tabs = ((BottomNavigationView) screen.findViewById(R.id.navigation)).getMenu();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) if (tabs.getItem(i).isVisible()) shown.append(" [").append(tabs.getItem(i).getTitle()).append(']');
        System.out.println("  bottom navigation:" + shown);
        System.out.println("requests: " + host.server.requests);
        host.stop();
    }
}
