/*
 * Sends Google Analytics hits for events and pageviews through VideoAPIManager.captureUrl to the
 * collect endpoint. Both methods do nothing when the application has no subscription status, since
 * the tracking id comes from it. Both build a LinkedHashMap, so the query parameters keep the
 * order they were put in. The listener only logs success or failure, and nothing is retried. When
 * the label, value or path is null, no map is built, but the request is still issued with a null
 * parameter map.
 */
package app.art;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import app.http.VideoAPIManager;

import java.util.LinkedHashMap;
import java.util.Random;

public final class AnalyticsHelper {

    public static void trackEvent(Activity activity, String eventAction, String eventLabel, String eventValue) {
        final KatapyChannelApplication katapyChannelApplication = KatapyChannelApplication.getInstance(activity);

        if (katapyChannelApplication.subscriptionStatus == null) {
            return;
        }

        final String trackingId = katapyChannelApplication.subscriptionStatus.googleAnalyticsId;
        final String appName = activity.getResources().getString(R.string.analytics_app_name);
        final String eventCategory = activity.getResources().getString(R.string.analytics_event_category);

        LinkedHashMap<String, String> queryStringParams = null;

        // Both label and value must be non-null for any parameters to be sent.
        if (eventLabel != null &&
                eventValue != null) {
            queryStringParams = new LinkedHashMap<>();
            // nextFloat is in [0, 1), so the product runs from 0 to just under 900000. After the
            // cast and the +100000, the result is a six digit number from 100000 to 999999; for
            // example, 0.5 gives 450000 + 100000 = 550000.
            queryStringParams.put("z", Integer.valueOf((int) (new Random().nextFloat() * 900000.0F) + 100000).toString());
            queryStringParams.put("v", "1");
            // The same client id is sent for every device and every hit.
            queryStringParams.put("cid", "3430827632");
            queryStringParams.put("tid", trackingId);
            queryStringParams.put("dimension1", android.os.Build.MODEL);
            queryStringParams.put("dimension2", android.os.Build.MANUFACTURER);
            queryStringParams.put("sr", getScreenResolution(activity));
            queryStringParams.put("sd", "16x9");
            queryStringParams.put("an", appName);
            queryStringParams.put("av", "b1");
            queryStringParams.put("t", "event");
            queryStringParams.put("ec", eventCategory);
            queryStringParams.put("ea", eventAction);
            queryStringParams.put("el", eventLabel);
            queryStringParams.put("ev", eventValue);
            // Logs the full parameter map, including the tracking id, at info level.
            Log.i("GoogleAnalyticsHelper", queryStringParams.toString());
        }

        // The trailing null argument is passed through to captureUrl unchanged.
        VideoAPIManager.captureUrl("http://www.google-analytics.com/collect", queryStringParams, new VideoAPIManager.StringListener() {

            @Override
            public void onStringLoaded(String string) {
                Log.i("GoogleAnalyticsHelper", "trackEvent onSuccess");
            }

            @Override
            public void onStringFailed() {
                Log.e("GoogleAnalyticsHelper", "trackEvent onFailure");

            }

        }, null);
    }

    public static void trackPageview(Activity activity, String pageviewPath) {
        final KatapyChannelApplication katapyChannelApplication = KatapyChannelApplication.getInstance(activity);

        if (katapyChannelApplication.subscriptionStatus == null) {
            return;
        }

        final String trackingId = katapyChannelApplication.subscriptionStatus.googleAnalyticsId;
        final String appName = activity.getResources().getString(R.string.analytics_app_name);

        LinkedHashMap<String, String> queryStringParams = null;

        // Without a path, no map is built, and the same empty-parameter request as in trackEvent
        // follows.
        if (pageviewPath != null) {
            queryStringParams = new LinkedHashMap<>();
            queryStringParams.put("z", Integer.valueOf((int) (new Random().nextFloat() * 900000.0F) + 100000).toString());
            queryStringParams.put("v", "1");
            queryStringParams.put("cid", "3430827632");
            queryStringParams.put("tid", trackingId);
            queryStringParams.put("dimension1", android.os.Build.MODEL);
            queryStringParams.put("dimension2", android.os.Build.MANUFACTURER);
            queryStringParams.put("sr", getScreenResolution(activity));
            queryStringParams.put("sd", "16x9");
            queryStringParams.put("an", appName);
            queryStringParams.put("av", "b1");
            queryStringParams.put("t", "pageview");
            queryStringParams.put("dp", pageviewPath);
            // The path is sent both as the page path and as the page title.
            queryStringParams.put("dt", pageviewPath);
        }

        VideoAPIManager.captureUrl("http://www.google-analytics.com/collect", queryStringParams, new VideoAPIManager.StringListener() {

            @Override
            public void onStringLoaded(String string) {
                Log.i("GoogleAnalyticsHelper", "trackPageview onSuccess");
            }

            @Override
            public void onStringFailed() {
                Log.e("GoogleAnalyticsHelper", "trackPageview onFailure");

            }

        }, null);
    }

    /**
     * Formats the default display's metrics as width x height in pixels, for example "1080x1920".
     */
    public static String getScreenResolution(Activity activity) {
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }


}
