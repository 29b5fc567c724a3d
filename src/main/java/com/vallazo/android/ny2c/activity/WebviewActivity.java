/*
 * Shows channel web pages in a CustomWebView and turns certain links into native actions.
 * UrlOverrideWebViewClient checks each tapped URL and either starts an intent (mail, dial, maps,
 * other screens), or fetches content and hands it to the embedded PlayerActionsFragment or
 * LiveTVPlayerFragment, or loads the page itself. onCreate reads the page URL and name from the
 * intent, binds views and finds both fragments. onResume then sets up the web view and loads the
 * page, or opens an external URL in another app and finishes. Back presses walk the web history
 * before closing the screen.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.LiveTVPlayerFragment;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import com.vallazo.android.ny2c.services.PlayAudioService;
import com.vallazo.android.ny2c.view.CustomWebView;

import app.listeners.BaseActivity;
import app.listeners.WebviewChromeClient;
import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;
import playback.PlaybackHolder;
import util.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * setupToolbar, configureBottomNavigation, showBackButton, hideBackButton, currentSection and
 * pageName are inherited, not declared here.
 */
public class WebviewActivity extends BaseActivity {

    public static final int DEFAULT_FLAGS = 0;

    @BindView(R.id.webview)
    public CustomWebView _webView;

    @BindView(R.id.progress_spinner)
    public ProgressBar _loader;
    /**
     * Created in onCreate and attached in setupWebview, which runs from onResume, so onCreate must
     * set it first.
     */
    public UrlOverrideWebViewClient webViewClient;

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;

    @BindView(R.id.navigation)
    public BottomNavigationView _bottomToolbar;

    public final WebviewActivity self = this;

    /**
     * onCreate compares the intent's page name with this value before replacing it; the stored
     * name then decides whether the back button is hidden and which section the player returns to.
     */
    public String webPageName = "webview";
    public String pageUrl = null;

    /**
     * When true, pageUrl is opened by another app through ACTION_VIEW and this screen finishes
     * instead of showing it.
     */
    public Boolean externalLoad = false;

    /**
     * True from onCreate/onResume until onPause or onStop; playLiveTV ignores clicks while it is
     * false.
     */
    public Boolean isActive = false;

    /**
     * Constructor.
     */
    public WebviewActivity() {
        Log.d("WebviewActivity", "WebviewActivity constructor");
    }

    /**
     * Build series url.
     * @param series - series name
     * @param season - season name
     * @param episode - episode name
     * @return - url for show page
     */
    public static String buildSeriesUrl(String series, String season, String episode) {
        // Parts are joined as given with no encoding, e.g. ("a", "b", "c") ends in /series/a/b/c.
        return "http://channel.example/series/" + series
                + "/" + season + "/" + episode;
    }

    /**
     * Routes tapped links: returning true tells the web view the app took the URL, returning false
     * lets the web view carry on loading it.
     */
    public final class UrlOverrideWebViewClient extends WebViewClient {
        public final WebviewActivity webviewActivity;

        /**
         * UrlOverrideWebViewClient constructor.
         * @param activity - this
         */
        public UrlOverrideWebViewClient (WebviewActivity activity) {
            webviewActivity = activity;
        }

        /**
         * Branches are tested in order and the first match wins, so google.com/maps is caught
         * before the general google.com branch, and live-events or live-schedule before the
         * general live branch. Branches that only set intent fall through to the shared
         * startActivity at the end.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = null;

            if (url.startsWith("mailto:")) {
                // start email
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            } else if (url.startsWith("tel:")) {
                // start phone call
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // Dial starts its own intent and returns at once rather than using the shared one.
                startActivity(callIntent);
                return true;
            } else if (url.indexOf("/mobilevideo?") > -1) {
                // play video
                Log.i("WebviewActivity", "shouldOverrideUrlLoading, video url = " + url);
                // create listener
                VideoLoadHandler videoListener = new VideoLoadHandler(this) {
                    // Runs when content.php replies; a null video stops here, otherwise a second
                    // request loads the video's show, so playback starts only after both replies
                    // arrive.
                    @Override
                    public void onVideo(VideoItem video) {
                        Log.i("WebviewActivity", "VideoAPIManager.VideoSingleListener, onSuccess: video=" + video);
                        if (video == null) return;
                        // its length is the position saved when it ends, as the show page's list sets it
                        video.startIndex = ColorUtils.durationSeconds(video.duration);
                        // content.php gives the video alone; the player takes the show it names, loaded as the show page loads it
                        Map<String, String> showParams = new LinkedHashMap<>();
                        showParams.put("lib", video.libraryCode);
                        showParams.put("cd", video.series);
                        CustomHttpClient.getClient().get(CustomHttpClient.getAbsoluteUrl("/android/show.php", showParams), new VideoAPIManager.VideoCategoryResponseHandler(new VideoAPIManager.CategoryListener() {
                            @Override
                            public void onCategories(ArrayList<ContentItem> shows) {
                                // An empty show list leaves the player untouched; only the first
                                // show is used.
                                if (shows.isEmpty()) return;
                                ContentItem series = shows.get(0);
                                PlaybackHolder.playbackService.seriesInfo = series;
                                KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
                                // The show is passed as both series and season, with a one-item
                                // track list holding this video at index 0, plus the saved play
                                // states, user and subscription status from the application.
                                playerActionsFragment.setupTracks(series, series, new ArrayList<>(Collections.singletonList(video)), video, 0, app.savedPlaystates, app.user, app.isSubscribed());
                                playerActionsFragment.playVideo(view);
                            }

                            @Override
                            public void onError(Error error) {
                                Log.e("WebviewActivity", "show.php, onFailure");
                            }
                        }));
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("WebviewActivity", "VideoAPIManager.VideoSingleListener, onFailure");
                    }
                };

                // load video
                Context applicationContext = getApplicationContext();
                Log.i("VideoAPIManager", "loadVideo");
                Map<String, String> params = new LinkedHashMap<>();
                // The tapped URL's query parameters are copied in order into the content.php
                // request. UrlQuerySanitizer splits on &, so a link written with &amp;id=5 yields
                // the name amp;id, and replaceFirst turns it back into id.
                for (UrlQuerySanitizer.ParameterValuePair pair : new UrlQuerySanitizer(url).getParameterList()) {
                    String paramName = pair.mParameter.replaceFirst("amp;", "");
                    Log.i("VideoAPIManager", "loadVideo parameterValuePair " + paramName + "=" + pair.mValue);
                    params.put(paramName, pair.mValue);
                }
                CustomHttpClient.getInstance(applicationContext);
                String requestUrl = CustomHttpClient.getAbsoluteUrl("/android/content.php", params);
                CustomHttpClient.getClient().get(requestUrl, new VideoAPIManager.VideoSingleResponseHandler(videoListener));

                // The back button is shown because the screen now shows a video rather than the
                // starting page.
                showBackButton();

                return true;
            } else if (url.indexOf("google.com/maps") > -1) {
                Log.i("WebviewActivity", "shouldOverrideUrlLoading, google maps url = " + url);

                Uri gmmIntentUri = Uri.parse(url);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Only the maps app package may handle this intent, and it is started only if an
                // activity resolves it; otherwise nothing opens, yet true is still returned so the
                // web view does not load the link.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
                return true;
            } else if (url.indexOf("google.com") > -1) {
                Log.i("WebviewActivity", "shouldOverrideUrlLoading, google url = " + url);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (url.indexOf("facebook.com") > -1) {
                // facebook workaround using native facebook app
                String FACEBOOK_URL = url;
                String FACEBOOK_PAGE_ID = "fb://facewebmodal/f?href=";

                Uri uri = Uri.parse(FACEBOOK_URL);
                Context context = getApplicationContext();
                try
                {
                    String applicationName = "com.facebook.katana";
                    // getApplicationInfo throws NameNotFoundException when the package is not
                    // installed; that case is ignored and the plain web URI is kept. When
                    // installed and enabled, the link is prefixed so the native app opens it.
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(applicationName, 0);

                    if (appInfo.enabled)
                    {
                        FACEBOOK_URL = FACEBOOK_PAGE_ID + FACEBOOK_URL;
                        uri = Uri.parse(FACEBOOK_URL);
                    }
                }
                catch (PackageManager.NameNotFoundException ignored) {}

                intent = new Intent(Intent.ACTION_VIEW, uri);

            } else if (url.indexOf("subscribe") > -1 || url.indexOf("register") > -1) {
                // use native code
                intent = new Intent(WebviewActivity.this, SignupActivity.class);
            } else if (url.indexOf("live-events") > -1 || url.indexOf("live-schedule") > -1) {
                // show live event schedule screen
                intent = new Intent(WebviewActivity.this, LiveEventsActivity.class);
            } else if (url.indexOf("live") > -1 && url.indexOf("live-event") == -1) {
                // Reached only for URLs with live in them that did not match live-events or
                // live-schedule above and do not contain live-event.
                Log.i("WebviewActivity", "shouldOverrideUrlLoading, live url = " + url);
                // create listener
                LiveVideoLoadHandler liveVideoListener = new LiveVideoLoadHandler(this) {
                    @Override
                    public void onVideoCategory(ContentItem channel) {
                        Log.i("WebviewActivity", "VideoAPIManager.VideoCategoryListener, onSuccess");

                        if (channel == null) return;

                        Log.i("WebviewActivity", "shouldOverrideUrlLoading, channel title = " + channel.name);
                        Log.i("WebviewActivity", "shouldOverrideUrlLoading, channel id = " + channel.id);
                        // the page's live player gets this channel; its play line shows
                        liveTVPlayerFragment.channel = channel;
                        // Needs the channel to carry at least one video and the live fragment to
                        // have its view created, since both are used without checks.
                        liveTVPlayerFragment.currentTrack = channel.videos[0];
                        liveTVPlayerFragment.getView().findViewById(R.id.watch_live).setVisibility(View.VISIBLE);
                        // create channel request
                        Long channelId = channel.id;
                        // Besides filling the embedded live player, the channel screen is started
                        // with the channel id under channel_id.
                        Intent intent = new Intent(WebviewActivity.this, ChannelActivity.class);
                        intent.putExtra("channel_id", channelId);

                        // start activity to stream content
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("WebviewActivity", "shouldOverrideUrlLoading, VideoCategoryListener onFailure");
                    }
                };

                // load live video category
                Context applicationContext = getApplicationContext();
                Log.i("VideoAPIManager", "loadLiveVideo");
                CustomHttpClient.getInstance(applicationContext);
                // No query parameters are sent; the server's reply alone chooses the channel.
                String requestUrl = CustomHttpClient.getAbsoluteUrl("/android/content_live.php", null);
                CustomHttpClient.getClient().get(requestUrl, new VideoAPIManager.VideoCategorySingleResponseHandler(liveVideoListener));

                return true;
            } else {
                Log.w("WebviewActivity", "shouldOverrideUrlLoading, url = " + url);

                // Any other URL stays in this web view: the loader replaces the page while it
                // loads, and the back button is shown because the history now has an entry to
                // return to.
                _loader.setVisibility(View.VISIBLE);
                _webView.setVisibility(View.GONE);
                _webView.loadUrl(url);

                showBackButton();

                return false;
            }

            // Shared exit for the mail, google, social app, signup and live events branches.
            startActivity(intent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i("WebviewActivity", "onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // On a load error the loader is hidden and the web view shown again, so the user is
            // not left on the spinner.
            Toast.makeText(WebviewActivity.this, "Cannot load page", Toast.LENGTH_SHORT).show();

            _loader.setVisibility(View.GONE);
            _webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // show loader
            super.onPageStarted(view, url, favicon);

            Log.i("WebviewActivity", "onPageStarted");

            // Every page start hides the web view behind the loader.
            _loader.setVisibility(View.VISIBLE);
            _webView.setVisibility(View.GONE);
        }
    }

    /**
     * Close player and go back to home page.
     */
    public final void closeAndGoHome() {
        // Loads the home page in this same web view and hides the back button, as onCreate does
        // for the home page.
        Log.i("WebviewActivity", "onClosePlayer");

        _webView.setVisibility(View.GONE);
        _loader.setVisibility(View.VISIBLE);

        hideBackButton();

        _webView.loadUrl("http://channel.example/home");
    }

    /**
     * Play live TV.
     */
    public void playLiveTV(View view) {
        // Clicks that arrive while the screen is paused or stopped are ignored.
        if (!isActive) return;

        Log.i("WebviewActivity", "playLiveTV");

        liveTVPlayerFragment.playLiveTV(view);
    }

    /**
     * Looked up in onCreate; the click handlers below forward to it, so they rely on onCreate
     * having run past the externalLoad return.
     */
    public PlayerActionsFragment playerActionsFragment;

    public void playVideo(View view) {
        playerActionsFragment.playVideo(view);
    }

    public void restartVideo(View view) {
        playerActionsFragment.restartVideo(view);
    }

    public void toggleWatchlist(View view) {
        playerActionsFragment.toggleWatchlist(view);
    }

    public void download(View view) {
        playerActionsFragment.download(view);
    }

    public LiveTVPlayerFragment liveTVPlayerFragment;

    /**
     * Close player.
     */
    public void closeFullscreenPlayer(View view) {
        Log.i("WebviewActivity", "closeFullscreenPlayer");
        // A fullscreen video player takes priority; only when it is not fullscreen is the live
        // player told to close.
        if (playerActionsFragment.fullscreen) {
            playerActionsFragment.closeFullscreenPlayer(view);
            return;
        }

        liveTVPlayerFragment.closeFullscreenPlayer(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("WebviewActivity", "onCreate");

        // requestFeature has to come before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        // show loader
        _webView.setVisibility(View.GONE);
        _loader.setVisibility(View.VISIBLE);

        pageUrl = getIntent().getStringExtra("page");

        String name = getIntent().getStringExtra("pagenm");

        Log.w("WebviewActivity", "onCreate, name = " +  name);

        // check if previous activity was the same
        if (name != null && name.equals(webPageName)) {
            return;
        }

        webPageName = name;

        // The toolbar shows up navigation on every page except home.
        setupToolbar(_toolbar, !("home".equals(webPageName)), null);

        if ("home".equals(webPageName) || "mytrip".equals(webPageName)) {
            Log.i("WebviewActivity", "onCreate, disableBackButton");

            // disables back button (also disables drawer menu)
            hideBackButton();
        }

        // set up bottom toolbar
        configureBottomNavigation(_bottomToolbar);

        isActive = true;

        // important: this is set for player to return to correct section
        currentSection = webPageName;
        // pageName mirrors currentSection with the same page name.
        pageName = webPageName;

        externalLoad = getIntent().getBooleanExtra("external_load", false);

        if (externalLoad) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
            startActivity(intent);
            // finished here, so onResume does not open the viewer a second time
            finish();
            return;
        }

        webViewClient = new UrlOverrideWebViewClient(this);

        Log.i("WebviewActivity", "onCreate, pageUrl = " + pageUrl);

        playerActionsFragment = (PlayerActionsFragment) getSupportFragmentManager().findFragmentById(R.id.playeractions_fragment);
        liveTVPlayerFragment = (LiveTVPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.livetvplayer_fragment);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts pixels to density-independent units using the physical dpi, e.g. 1080 px at
        // xdpi 480 gives 1080 / (480 / 160) = 360.
        _webView.viewWidth = displayMetrics.widthPixels / (displayMetrics.xdpi / 160f);
        _webView.viewHeight = displayMetrics.heightPixels / (displayMetrics.ydpi / 160f);
        Log.i("WebviewActivity", "displayMetrics: " + _webView.viewWidth + "," + _webView.viewHeight);

        // Passing true also deletes cached files on disk, so each creation starts with no cached
        // pages even though setupWebview later prefers the cache.
        _webView.clearCache(true);
    }

    @Override
    public final void onResume() {
        Log.i("WebviewActivity", "onResume");

        super.onResume();

        // show loader
        _webView.setVisibility(View.GONE);
        _loader.setVisibility(View.VISIBLE);

        isActive = true;

        // configure web view
        setupWebview();

        // load content
        if (externalLoad) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
            startActivity(intent);
        } else {
            _webView.setVisibility(View.GONE);
            _loader.setVisibility(View.VISIBLE);

            _webView.loadUrl(pageUrl);
        }

        // finish this activity
        if (externalLoad) {
            finish();
        } else {
            // show loader
            _webView.setVisibility(View.GONE);
            _loader.setVisibility(View.VISIBLE);

            _webView.loadUrl(pageUrl);
        }

        if ("home".equals(webPageName) || "mytrip".equals(webPageName)) {
            // disables back button (also disables drawer menu)
            hideBackButton();
        }
    }

    /**
     * Set up webview.
     */
    protected void setupWebview() {
        // Called from every onResume, so the settings and both clients are reapplied each time.
        Log.i("WebviewActivity", "setupWebview");

        WebSettings settings = _webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // caching
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setBlockNetworkLoads(false);

        // Initial scale 1 with a wide viewport starts the page at its smallest scale so its full
        // width fits on screen.
        _webView.setInitialScale(1);
        settings.setUseWideViewPort(true);

        final WebviewActivity activity = this;
        _webView.setWebChromeClient(new WebviewChromeClient(activity));

        _webView.setWebViewClient(webViewClient);
    }

    /**
     * Handle up navigation button clicks.
     */
    @Override
    public final boolean onSupportNavigateUp() {

        Log.i("WebviewActivity", "onSupportNavigateUp");

        // show loader
        _loader.setVisibility(View.VISIBLE);
        _webView.setVisibility(View.GONE);

        // Steps back in web history and hides the back button once the first page is reached; with
        // no history the screen finishes.
        if (_webView.canGoBack()) {
            Log.i("WebviewActivity", "onSupportNavigateUp, go back");

            _webView.goBack();

            if (!_webView.canGoBack()) {
                Log.i("WebviewActivity", "onSupportNavigateUp, can't go back again");

                hideBackButton();
            }

        } else {
            Log.i("WebviewActivity", "onSupportNavigateUp, finish view");

            // return to parent screen
            finish();
        }

        // false tells AppCompat that up navigation was not completed here.
        return false;
    }

    @Override
    public final void onPause(){
        super.onPause();

        // onPause and onStop both clear isActive and release the shared player, so playback stops
        // whenever this screen leaves the foreground.
        isActive = false;

        _webView.stopLoading();

        PlayAudioService playService = PlaybackHolder.playbackService;

        // release player
        if (playService != null) {
            playService.releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Log.i("WebviewActivity", "onStop");

        isActive = false;

        PlayAudioService playService = PlaybackHolder.playbackService;

        // release player
        if (playService != null) {
            playService.releasePlayer();
        }
    }

    /**
     * Handle key down event.
     *
     * @param keyCode - key code
     * @param event - event
     * @return - true if key handled, false otherwise
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("WebviewActivity", "onKeyDown");

        // Only the back key's down action is handled. As with up navigation, the loader is shown
        // before going back in history, and returning true stops the default back behaviour.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.i("WebviewActivity", "onKeyDown, KEYCODE_BACK");

            // show loader
            _loader.setVisibility(View.VISIBLE);
            _webView.setVisibility(View.GONE);

            if (_webView.canGoBack()) {
                _webView.goBack();

                if (!_webView.canGoBack()) {
                    Log.i("WebviewActivity", "onKeyDown, can't go back");

                    hideBackButton();
                }
            } else {
                // go back to parent activity
                finish();
            }

            // signal event has been handled
            return true;
        }

        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
