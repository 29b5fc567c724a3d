/*
 * Builds a config from one JSON object, storing some keys in fields and reading the rest only to
 * check that they exist with the right type. All reads run in one try block in a fixed order, so
 * the first missing or mistyped required key ends parsing, and that field and every later one stay
 * null. Link arrays are walked entry by entry through BrowseLink.fromJson.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfig {

    /**
     * Wrapper types, so a field that parsing never reached stays null instead of false or 0.
     */
    public Boolean subscriptionsEnabled, deviceLimitEnabled, playstatesEnabled;
    public String offer1, offer2, deviceLimitAlert, appCode, captureBase, googleAnalyticsId;
    public Integer segmentSize;
    public String browseContent;

    public static AppConfig fromJson(final JSONObject obj) {

        BrowseLink[] browseLinks = null;
        BrowseLink[] discoverLinks = null;
        final AppConfig appConfig = new AppConfig();
        try {
            appConfig.subscriptionsEnabled = obj.getBoolean("subscriptionsEnabled");
            // The value is discarded, but the key is still required: a missing or non-boolean
            // loginRequired ends parsing here and leaves deviceLimitEnabled and every later field
            // null.
            obj.getBoolean("loginRequired");
            appConfig.deviceLimitEnabled = obj.getBoolean("deviceLimitEnabled");
            appConfig.playstatesEnabled = obj.getBoolean("playstatesEnabled");
            obj.getInt("trialDays");
            appConfig.offer1 = obj.getString("offer1");
            appConfig.offer2 = obj.getString("offer2");
            appConfig.deviceLimitAlert = obj.getString("deviceLimitAlert");
            obj.getInt("deviceLimit");
            // getInt also takes a numeric string or a fraction, so "4" and 4.7 both give 4.
            appConfig.segmentSize = obj.getInt("segmentSize");
            appConfig.appCode = obj.getString("appcd");
            appConfig.captureBase = obj.getString("captureBase");
            appConfig.googleAnalyticsId = obj.getString("googleAnalyticsId");

            // Keys guarded by has() are optional and only type-checked when present; spotlightType
            // below has no guard and is required.
            if (obj.has("spotlightEnabled"))
                obj.getBoolean("spotlightEnabled");

            obj.getString("spotlightType");
            if (obj.has("vodEnabled"))
                obj.getBoolean("vodEnabled");
            if (obj.has("liveEnabled"))
                obj.getBoolean("liveEnabled");
            if (obj.has("linearEnabled"))
                obj.getBoolean("linearEnabled");

            obj.getString("authModel");
            appConfig.browseContent = obj.getString("browseContent");
            obj.getString("discoverContent");

            obj.getString("watchlistContent");
            obj.getString("historyContent");
            obj.getString("searchContent");
            obj.getString("seriesDisplaymode");
            obj.getString("seriesTemplate");

            obj.getJSONObject("pushConfig");
            obj.getJSONObject("adConfig");

            JSONArray arrbrowseLinks = obj.getJSONArray("browseLinks");
            List<BrowseLink> browseLinksList = new ArrayList<>();

            for (int i = 0; i < arrbrowseLinks.length(); i++) {
                try {
                    // A non-object entry throws here and is skipped through the catch below.
                    // fromJson catches its own errors, so an object missing keys still adds a
                    // partly filled link; [{...}, 5, {...}] gives two links.
                    JSONObject object = arrbrowseLinks.getJSONObject(i);
                    BrowseLink link = BrowseLink.fromJson(object);
                    browseLinksList.add(link);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            browseLinks = browseLinksList.toArray(new BrowseLink[browseLinksList.size()]);

            JSONArray arrDiscoverLinks = obj.getJSONArray("discoverLinks");
            List<BrowseLink> discoverLinksList = new ArrayList<>();

            for (int i = 0; i < arrDiscoverLinks.length(); i++) {
                try {
                    JSONObject object = arrDiscoverLinks.getJSONObject(i);
                    BrowseLink link = BrowseLink.fromJson(object);
                    discoverLinksList.add(link);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            discoverLinks = discoverLinksList.toArray(new BrowseLink[discoverLinksList.size()]);

        } catch (JSONException e) {
            // Any required-key failure lands here, and the config is returned as filled so far,
            // never null.
            e.printStackTrace();
        }

        return appConfig;
    }
}
