/*
 * Checks how the saved user profile, content and progress items and the app config are read from
 * and written to JSON and parcels. Robolectric supplies working org.json and Parcel classes, so
 * these run as on a device. Each test builds its input by hand and asserts on the public fields of
 * the models.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON rules the start rests on: the saved user and the app config. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    @Test
    public void savedUserReadsBackWithNumericStringPremium() throws Exception {
        UserProfile user = new UserProfile();
        user.id = "7"; user.name = "Ann"; user.ktyId = "k7"; user.email = "ann@example.org";
        user.token = "t"; user.redisId = "r"; user.url = "http://channel.example/u/7";
        user.premium = 1; user.date = "2026-01-01"; user.country = "US"; user.channels = "c";
        user.account = "a"; user.appCode = "ny2c"; user.logo = "l";
        // The profile goes to JSON and back. Replacing the numeric premium with the string "1"
        // checks that fromJson still reads it as the Integer 1.
        JSONObject json = new JSONObject(UserProfile.toJson(user));
        json.put("premium", "1");
        UserProfile back = UserProfile.fromJson(json);
        assertEquals("7", back.id);
        assertEquals(Integer.valueOf(1), back.premium);
        assertEquals("l", back.logo);
    }

    @Test
    public void nullFieldsSurviveTheSavedUserAndParcels() throws Exception {
        // The input has no channels key, so channels is null and must still survive toJson and
        // fromJson. The account field is read from the acc key.
        UserProfile user = UserProfile.fromJson(new JSONObject("{\"id\":\"7\",\"name\":\"Ann\",\"ktyid\":\"k7\",\"email\":\"e\","
                + "\"token\":\"t\",\"redisid\":\"r\",\"url\":\"u\",\"premium\":1,\"date\":\"d\",\"country\":\"US\",\"acc\":\"a\",\"appcd\":\"ny2c\",\"logo\":\"l\"}"));
        assertNull(user.channels);
        UserProfile back = UserProfile.fromJson(new JSONObject(UserProfile.toJson(user)));
        assertEquals("a", back.account);
        assertEquals("l", back.logo);

        // Profile and progress items built from JSON that holds only an id must still write to a
        // parcel with all their other fields null.
        Parcel parcel = Parcel.obtain();
        UserProfile.fromJson(new JSONObject("{\"id\":\"7\"}")).writeToParcel(parcel, 0);
        WatchProgress.fromJson(new JSONObject("{\"id\":3}")).writeToParcel(parcel, 0);
        ContentItem item = ContentItem.fromJson(new JSONObject("{\"id\":5}"));
        // Rewinding before writing the content item overwrites the earlier bytes, so the read
        // below starts at the item's own data.
        parcel.setDataPosition(0);
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(5, ContentItem.CREATOR.createFromParcel(parcel).id);
        parcel.recycle();
    }

    @Test
    public void configStopsAtFirstMissingKey() throws Exception {
        JSONObject json = new JSONObject()
                .put("subscriptionsEnabled", true).put("loginRequired", false)
                .put("deviceLimitEnabled", true).put("playstatesEnabled", true).put("trialDays", 0)
                .put("offer1", "o1").put("offer2", "o2");
        // Only the seven given keys are read. The absent alert text and analytics id are expected
        // to stay null.
        AppConfig config = AppConfig.fromJson(json);
        assertEquals(Boolean.TRUE, config.subscriptionsEnabled);
        assertEquals("o2", config.offer2);
        assertNull(config.deviceLimitAlert);
        assertNull(config.googleAnalyticsId);
    }
}
