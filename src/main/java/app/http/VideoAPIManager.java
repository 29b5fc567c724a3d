/*
 * Static request helpers build a URL from a feed path and query parameters through
 * CustomHttpClient, start an asynchronous GET on its shared AsyncHttpClient, and attach a handler
 * that turns the reply into model objects for a listener. A feed that holds a "?" has its query
 * split off by UrlQuerySanitizer and merged into a parameter map before the URL is rebuilt. List
 * handlers parse a JSON array, single-item handlers parse one JSON object, the string handler
 * passes the raw body on, and the file handler decodes a downloaded image into two scaled bitmaps
 * kept in the album-art cache. Each handler callback shown ends by calling either a result method
 * or an error method on its listener.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.UrlQuerySanitizer;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.vallazo.android.ny2c.activity.LiveVideoLoadHandler;
import com.vallazo.android.ny2c.activity.VideoLoadHandler;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.art.AlbumArtLoadTask;
import app.art.BitmapScaler;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import app.model.WatchProgress;

/**
 * Has only static methods and nested types, and every request method takes its client from
 * CustomHttpClient.getClient(), so all requests share one client.
 */
public final class VideoAPIManager {

    private static final String TAG = "VideoAPIManager";

    /**
     * Sends a GET and hands the raw body to a StringListener. A non-null params map belongs to the
     * caller and is changed in place, because query pairs from the feed are put into it. The URL
     * is built with addParams, while loadStringData builds it with getAbsoluteUrl.
     */
    public static void captureUrl(String feed, Map<String, String> params, StringListener listener, Context context) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // Splitting at the first "?" turns "/list?a=1&amp;b=2" into feed "/list" with params a=1
        // and b=2.
        if (feed.indexOf("?") > -1) {
            // The sanitizer is built from the full feed before feed is cut down, because its
            // parameter list comes from the query part that the substring below removes.
            final UrlQuerySanitizer url = new UrlQuerySanitizer(feed);
            final List<UrlQuerySanitizer.ParameterValuePair> urlParams = url.getParameterList();
            feed = feed.substring(0, feed.indexOf("?"));
            for (final UrlQuerySanitizer.ParameterValuePair p : urlParams) {
                // drop an escaped "&amp;" left at the start of a parameter name
                final String key = p.mParameter.replaceFirst("amp;", "");
                // put replaces an existing key, so a query pair overrides a value the caller
                // passed: params {a=0} with feed "/list?a=1" sends a=1.
                params.put(key, p.mValue);
            }
        }

        final String url = CustomHttpClient.getInstance(context).addParams(feed, params);
        // Only the path is logged, not the parameters or the built URL.
        Log.i(TAG, "capture, url = " + feed);
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new StringResponseHandler(listener));
    }

    /**
     * Same splitting as captureUrl, but the map is created only when the feed has a query, so a
     * null params with a plain feed reaches getAbsoluteUrl as null.
     */
    public static void loadStringData(String feed, Map<String, String> params, StringListener listener, Context context) {
        if (feed.indexOf("?") > -1) {
            final UrlQuerySanitizer url = new UrlQuerySanitizer(feed);
            final List<UrlQuerySanitizer.ParameterValuePair> urlParams = url.getParameterList();
            if (params == null) {
                params = new LinkedHashMap<>();
            }
            feed = feed.substring(0, feed.indexOf("?"));
            for (final UrlQuerySanitizer.ParameterValuePair p : urlParams) {
                // drop an escaped "&amp;" left at the start of a parameter name
                params.put(p.mParameter.replaceFirst("amp;", ""), p.mValue);
            }
        }

        final String url = CustomHttpClient.getInstance(context).getAbsoluteUrl(feed, params);
        Log.i(TAG, "loadStringData, url " + feed);
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new StringResponseHandler(listener));
    }

    /**
     * Fetches a JSON array and passes VideoItem objects to the listener. A null feed is logged and
     * the method returns without calling the listener at all.
     */
    public static void loadVideos(String feed, VideoListener listener, Context context) {
        Log.i(TAG, "loadVideos, feed");

        if (feed == null) {
            Log.e(TAG, "no feed");
            return;
        }

        // Stays null for a feed without "?", so addParams then receives null instead of an empty
        // map.
        LinkedHashMap<String,String> paramsMap = null;
        if (feed.indexOf("?") > -1) {
            final UrlQuerySanitizer url = new UrlQuerySanitizer(feed);
            final List<UrlQuerySanitizer.ParameterValuePair> params = url.getParameterList();
            paramsMap = new LinkedHashMap<>();
            feed = feed.substring(0, feed.indexOf("?"));
            for (final UrlQuerySanitizer.ParameterValuePair p : params) {
                // drop an escaped "&amp;" left at the start of a parameter name
                paramsMap.put(p.mParameter.replaceFirst("amp;", ""), p.mValue);
            }
        }

        final String url = CustomHttpClient.getInstance(context).addParams(feed,  paramsMap);
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new VideoResponseHandler(listener));
    }

    /**
     * ktyid is always sent, accapp only when non-null. Entries in the reply are filtered by
     * PlaystateResponseHandler before the listener sees them.
     */
    public static void loadPlaystates(String ktyid, String accapp, PlaystateListener listener, Context context) {
        final LinkedHashMap<String,String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("ktyid", ktyid);
        if (accapp != null) {
            paramsMap.put("accapp", accapp);
        }

        Log.i(TAG, "Load playstates for ktyid " + ktyid);
        String url = CustomHttpClient.getInstance(context).getAbsoluteUrl("/android/ps/playstates_get.php", paramsMap);
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new PlaystateResponseHandler(listener));
    }


    /**
     * A reply's Base64 text decoded as UTF-8, or null when the text is not Base64 (such as a plain
     * error page), which each caller takes as its own failure.
     */
    public static String decodeBase64(String text) {
        try {
            // Base64.DEFAULT decoding accepts the line breaks the DEFAULT encoder adds, so text
            // encoded with DEFAULT round-trips.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * activity supplies the stored user and the telephony service, while context only configures
     * CustomHttpClient. With no user, only country and device are sent.
     */
    public static void postSessionSignin(Activity activity, StringListener listener, Context context) {
        final Map<String,String> myParams = new LinkedHashMap<>();
        final KatapyChannelApplication appInstance = KatapyChannelApplication.getInstance(activity.getApplicationContext());
        final UserProfile user = appInstance.user;
        if (user != null) {
            Log.i(TAG, "postSessionSignin, user " + UserProfile.toJson(user));
            // The user id is turned into bytes with the platform default charset before encoding.
            // Base64.DEFAULT adds a line break to the encoded text, and that break becomes part of
            // the parameter value.
            myParams.put("subscriberId", Base64.encodeToString(user.id.getBytes(), Base64.DEFAULT));
            myParams.put("acc", user.account);
            myParams.put("appcd", user.appCode);
            myParams.put("logo", user.logo);
            if (user.redisId != null) {
                String ucode = Base64.encodeToString(user.redisId.getBytes(), Base64.DEFAULT);
            }
            myParams.put("date", user.date);
        }
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Takes the ISO country code of the network the phone is on and upper-cases it, for
        // example "us" becomes "US".
        String countryCode = tm.getNetworkCountryIso().toUpperCase();
        myParams.put("country", countryCode);
        myParams.put("device", "ANDRO");

        // The reply goes to the listener as a raw string, the same way loadStringData delivers its
        // reply.
        final String url = CustomHttpClient.getInstance(context).getAbsoluteUrl("/android/bin/signin_session.php", myParams);
        Log.i(TAG, "loadStringData, url /android/bin/signin_session.php");
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new StringResponseHandler(listener));
    }

    /**
     * Like loadVideos, but each array element is parsed into a ContentItem and delivered through
     * CategoryListener. A null feed returns with no callback.
     */
    public static void loadGalleries(String feed, CategoryListener listener, Context context) {
        Log.i(TAG, "loadGalleries");
        if (feed == null) {
            Log.e(TAG, "no feed");
            return;
        }

        LinkedHashMap<String,String> paramsMap = null;
        if (feed.indexOf("?") > -1) {
            final UrlQuerySanitizer url = new UrlQuerySanitizer(feed);
            final List<UrlQuerySanitizer.ParameterValuePair> params = url.getParameterList();
            paramsMap = new LinkedHashMap<>();
            feed = feed.substring(0, feed.indexOf("?"));
            for (final UrlQuerySanitizer.ParameterValuePair p : params) {
                // drop an escaped "&amp;" left at the start of a parameter name
                paramsMap.put(p.mParameter.replaceFirst("amp;", ""), p.mValue);
            }
        }

        final String url = CustomHttpClient.getInstance(context).addParams(feed,  paramsMap);
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new VideoCategoryResponseHandler(listener));
    }

    /**
     * Uses a fixed path with ktyid as its only parameter. The reply shares the category handler
     * with loadGalleries, so a watchlist arrives as ContentItem objects.
     */
    public static void loadWatchlist(String ktyid, CategoryListener listener, Context context) {
        final LinkedHashMap<String,String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("ktyid", ktyid);

        Log.i(TAG, "Load watchlist for ktyid " + ktyid);
        final String url = CustomHttpClient.getInstance(context).getAbsoluteUrl("/android/ps/watchlist_get.php", paramsMap);
        final AsyncHttpClient client = CustomHttpClient.getClient();
        client.get(url, new VideoCategoryResponseHandler(listener));
    }

    /**
     * Turns a JSON array reply into a list of VideoItem for one VideoListener.
     */
    public static final class VideoResponseHandler extends AsyncHttpResponseHandler {
        public VideoListener listener;

        public VideoResponseHandler(VideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            Log.i(TAG, "VideoResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.i(TAG, "VideoResponseHandler, onFailure");
            // A transport or HTTP failure reports a null Error, while a parse failure below
            // reports a non-null one, so listeners can tell the two apart only by null.
            this.listener.onError(null);
            e.printStackTrace();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i(TAG, "VideoResponseHandler, onSuccess");
            final ArrayList<VideoItem> videos = new ArrayList<>();
            try {
                // The body is decoded with the platform default charset.
                final JSONArray jsonArray = new JSONArray(new String(response));
                Log.i(TAG, "VideoResponseHandler, length " + jsonArray.length());
                // One bad element discards the whole list: in [{…},{…},5], getJSONObject(2)
                // throws, so onError runs and onVideos is never called.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    final VideoItem video = VideoItem.fromJson(obj);
                    videos.add(video);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "VideoResponseHandler, unable to parse JSON");
                this.listener.onError(new Error("Error Message: " + e.getMessage()));
                return;
            }
            // A reply of "[]" reaches the listener as an empty list, not as an error.
            this.listener.onVideos(videos);
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "VideoResponseHandler, onRetry");
        }
    }

    /**
     * Turns a JSON array reply into WatchProgress entries, keeping only complete ones.
     */
    public static final class PlaystateResponseHandler extends AsyncHttpResponseHandler {
        public PlaystateListener listener;

        public PlaystateResponseHandler(PlaystateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            Log.i(TAG, "PlaystateResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.i(TAG, "PlaystateResponseHandler, onFailure");
            this.listener.onError(null);
            e.printStackTrace();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i(TAG, "PlaystateResponseHandler, onSuccess");
            final ArrayList<WatchProgress> playstates = new ArrayList<>();
            try {
                final JSONArray jsonArray = new JSONArray(new String(response));
                Log.i(TAG, "PlaystateResponseHandler, length " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    final WatchProgress playstate = WatchProgress.fromJson(obj);
                    // Entries that have no id or no position are dropped without notice: three
                    // entries with one lacking a position deliver a list of two.
                    if (playstate.getId() != null && playstate.position != null) {
                        playstates.add(playstate);
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "PlaystateResponseHandler, unable to parse JSON");
                this.listener.onError(new Error("Error Message: " + e.getMessage()));
                return;
            }
            // The listener may get fewer entries than the reply had, and may get an empty list.
            this.listener.onPlaystates(playstates);
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "PlaystateResponseHandler, onRetry");
        }
    }

    /**
     * Serves both loadGalleries and loadWatchlist, building a ContentItem from each array element.
     * As with the other list handlers, one bad element fails the whole reply.
     */
    public static final class VideoCategoryResponseHandler extends AsyncHttpResponseHandler {
        public CategoryListener listener;

        public VideoCategoryResponseHandler(CategoryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            Log.i(TAG, "VideoCategoryResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.i(TAG, "VideoCategoryResponseHandler, onFailure");
            // A null Error here means the request failed. Parse errors carry a message.
            this.listener.onError(null);
            e.printStackTrace();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i(TAG, "VideoCategoryResponseHandler, onSuccess");
            final ArrayList<ContentItem> categories = new ArrayList<>();
            try {
                final JSONArray jsonArray = new JSONArray(new String(response));
                Log.i(TAG, "VideoCategoryResponseHandler, length " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    final ContentItem category = ContentItem.fromJson(obj);
                    categories.add(category);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "VideoCategoryResponseHandler, unable to parse JSON");
                this.listener.onError(new Error("Error Message: " + e.getMessage()));
                return;
            }
            this.listener.onCategories(categories);
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "VideoCategoryResponseHandler, onRetry");
        }
    }

    /**
     * Parses one JSON object into a VideoItem and hands it to a VideoLoadHandler.
     */
    public static final class VideoSingleResponseHandler extends AsyncHttpResponseHandler {
        public VideoSingleListener listener;

        /**
         * The constructor takes only a VideoLoadHandler, and the callbacks below cast the field
         * back to that type. The field is public, so assigning any other VideoSingleListener to it
         * makes those casts throw ClassCastException.
         */
        public VideoSingleResponseHandler(VideoLoadHandler listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            Log.i(TAG, "VideoSingleResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.i(TAG, "VideoResponseHandler, onFailure");
            // results go to the concrete handler, which passes them on to its listener methods
            VideoLoadHandler errorHandler = (VideoLoadHandler) this.listener;
            // The (Error) cast picks the loadVideo overload that takes an Error. A bare null would
            // match both the Error and VideoItem overloads and would not compile.
            errorHandler.loadVideo((Error) null);
            e.printStackTrace();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i(TAG, "VideoSingleResponseHandler, onSuccess");
            VideoItem video;
            try {
                // The reply must be a single JSON object. A JSON array or plain text throws
                // JSONException and takes the error path.
                final JSONObject jObject = new JSONObject(new String(response));
                video = VideoItem.fromJson(jObject);
            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "VideoSingleResponseHandler, unable to parse JSON");
                VideoLoadHandler errorHandler = (VideoLoadHandler) this.listener;
                errorHandler.loadVideo(new Error("Error Message: " + e.getMessage()));
                return;
            }
            VideoLoadHandler errorHandler = (VideoLoadHandler) this.listener;
            // Exactly one loadVideo call runs per reply, with either the parsed item or an Error.
            errorHandler.loadVideo(video);
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "VideoResponseHandler, onRetry");
        }
    }

    /**
     * Parses one JSON object into a ContentItem and hands it to a LiveVideoLoadHandler.
     */
    public static final class VideoCategorySingleResponseHandler extends AsyncHttpResponseHandler {
        public VideoCategorySingleListener listener;

        /**
         * The constructor takes only a LiveVideoLoadHandler, and every callback casts the public
         * field back to that type, so another VideoCategorySingleListener assigned to it would
         * throw ClassCastException.
         */
        public VideoCategorySingleResponseHandler(LiveVideoLoadHandler listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            Log.i(TAG, "VideoCategorySingleResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.i(TAG, "VideoResponseHandler, onFailure");
            // results go to the concrete handler, which passes them on to its listener methods
            LiveVideoLoadHandler errorHandler = (LiveVideoLoadHandler) this.listener;
            // The cast to Error selects the loadLiveVideo overload for errors, for the same
            // overload reason as in VideoSingleResponseHandler.
            errorHandler.loadLiveVideo((Error) null);
            e.printStackTrace();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i(TAG, "VideoCategorySingleResponseHandler, onSuccess");
            ContentItem video;
            try {
                // An object reply is needed here too, so an array reply ends in loadLiveVideo with
                // an Error.
                final JSONObject jObject = new JSONObject(new String(response));
                video = ContentItem.fromJson(jObject);
            } catch (final JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "VideoCategorySingleResponseHandler, unable to parse JSON");
                LiveVideoLoadHandler errorHandler = (LiveVideoLoadHandler) this.listener;
                errorHandler.loadLiveVideo(new Error("Error Message: " + e.getMessage()));
                return;
            }
            LiveVideoLoadHandler errorHandler = (LiveVideoLoadHandler) this.listener;
            errorHandler.loadLiveVideo(video);
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "VideoResponseHandler, onRetry");
        }
    }

    /**
     * Does no parsing: a success passes the whole body as text, and a failure calls onStringFailed
     * with no status or detail.
     */
    public static final class StringResponseHandler extends AsyncHttpResponseHandler {
        public StringListener listener;

        public StringResponseHandler(StringListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            Log.i(TAG, "StringResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.i(TAG, "StringResponseHandler, onFailure");
            this.listener.onStringFailed();
            e.printStackTrace();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i(TAG, "StringResponseHandler, onSuccess");
            // The body is decoded with the platform default charset, and an empty body gives an
            // empty string.
            this.listener.onStringLoaded(new String(response));
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "StringResponseHandler, onRetry");
        }
    }

    /**
     * Downloads an image into the file given to the constructor, then decodes and caches it. The
     * callback field is not set by the constructor, and both result callbacks cast it to
     * AlbumArtLoadTask, so it must hold one before the request finishes.
     */
    public static final class AlbumArtFileHandler extends FileAsyncHttpResponseHandler {
        public AlbumArtCallback callback;

        public AlbumArtFileHandler(File file) {
            // The library writes the downloaded bytes into this file, and onSuccess receives it.
            super(file);
        }

        @Override
        public void onStart() {
            Log.i(TAG, "FileResponseHandler, onStart");
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, Throwable e, File file) {
            Log.i(TAG, "FileResponseHandler, onFailure");
            Log.e("AlbumArtCache", "fetch, downloadFile onFailure");
            ((AlbumArtLoadTask) this.callback).listener.onError(new IllegalArgumentException("download failed"));
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, File file) {
            Log.i(TAG, "FileResponseHandler, onSuccess");
            AlbumArtLoadTask loadTask = (AlbumArtLoadTask) this.callback;

            Bitmap scaledBitmap;
            // The image is decoded from the downloaded file argument, and that file
            // is deleted right after, whether or not decoding worked.
            Bitmap fullBitmap = BitmapFactory.decodeFile(file.getPath());
            // The file can be deleted here because the bitmap is already decoded into memory. It
            // is removed even when decoding returned null, so nothing is left on disk either way.
            file.delete();
            Bitmap iconBitmap;
            if (fullBitmap == null) {
                // problem loading/returning the image
                scaledBitmap = null;
                iconBitmap = null;
            } else {
                // The 128x128 icon is scaled from the 800x480 bitmap, not from the full-size one.
                scaledBitmap = BitmapScaler.scale(fullBitmap, 800, 480);
                iconBitmap = BitmapScaler.scale(scaledBitmap, 128, 128);
            }

            // A null decode means the file was not a readable image. That case reports an error
            // and caches nothing.
            if (fullBitmap == null) {
                loadTask.listener.onError(new IllegalArgumentException("got null bitmaps"));
            } else {
                // Cache entries hold two bitmaps, index 0 the 800x480 image and index 1 the icon,
                // and code that reads the cache depends on this order.
                loadTask.cache.cache.put(loadTask.key, new Bitmap[] {scaledBitmap, iconBitmap});
                // The listener gets only the larger bitmap, and the icon is reachable through the
                // cache under the same key.
                loadTask.listener.onLoaded(loadTask.key, scaledBitmap);
            }
        }

        @Override
        public void onRetry(int retryNo) {
            Log.i(TAG, "FileResponseHandler, onRetry");
        }
    }

    /**
     * Has no methods. AlbumArtFileHandler casts whatever is stored as its callback to
     * AlbumArtLoadTask.
     */
    public interface AlbumArtCallback {
    }

    /**
     * onError receives null when the request fails and an Error with a message when the reply is
     * not a valid JSON array.
     */
    public interface CategoryListener {
        void onCategories(ArrayList<ContentItem> categoryArray);
        void onError(Error error);
    }

    /**
     * onPlaystates can receive fewer entries than the server sent, because incomplete ones are
     * filtered out.
     */
    public interface PlaystateListener {
        void onPlaystates(ArrayList<WatchProgress> playstateArray);
        void onError(Error error);
    }

    /**
     * onStringFailed has no arguments, so a listener cannot learn the status code or cause.
     */
    public interface StringListener {
        void onStringLoaded(String string);
        void onStringFailed();
    }

    /**
     * Receives the ContentItem that LiveVideoLoadHandler gets from the handler.
     */
    public interface VideoCategorySingleListener {
        void onVideoCategory(ContentItem channel);
        /**
         * Takes a Throwable, unlike the list listeners' onError, which takes Error.
         */
        void onError(Throwable error);
    }

    public interface VideoListener {
        /**
         * Receives the items in the same order as the reply's JSON array.
         */
        void onVideos(ArrayList<VideoItem> videoArray);
        void onError(Error error);
    }

    /**
     * Receives the VideoItem that VideoLoadHandler gets from the handler.
     */
    public interface VideoSingleListener {
        void onVideo(VideoItem video);
        /**
         * Takes a Throwable, so a listener must accept more than Error here.
         */
        void onError(Throwable error);
    }
}
