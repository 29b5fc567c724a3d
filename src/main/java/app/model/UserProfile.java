package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile implements Parcelable {

    public String id, name, ktyId, email, token, redisId, country, date;
    public String channels = null;
    public String url, account = null;
    public String appCode, logo = null;
    public Integer premium;

    /**
     * A null profile throws rather than returning null, since only JSONException is caught.
     */
    public static String toJson(UserProfile profile) {

        try {

            JSONObject object = new JSONObject();
            // put with a null value removes the key, so a null field is left out of the output.
            // fromJson then stops at that key, and later fields of the copy stay null, except the
            // last four, which fromJson reads as optional.
            object.put("id", profile.id);
            object.put("name", profile.name);
            object.put("ktyid", profile.ktyId);
            object.put("email", profile.email);
            object.put("token", profile.token);
            object.put("redisid", profile.redisId);
            object.put("url", profile.url);
            object.put("premium", profile.premium);
            object.put("date", profile.date);
            object.put("country", profile.country);
            object.put("channels", profile.channels);
            object.put("acc", profile.account);
            object.put("appcd", profile.appCode);
            object.put("logo", profile.logo);

            return object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keys match those written by toJson. The first missing or mistyped key ends parsing, and the
     * partly filled profile is still returned. channels, acc, appcd and logo, null by default, are
     * optional: a missing one stays null.
     */
    public static UserProfile fromJson(final JSONObject object) {

        final UserProfile self = new UserProfile();
        try {
            self.id = object.getString("id");
            self.name = object.getString("name");
            self.ktyId = object.getString("ktyid");
            self.email = object.getString("email");
            self.token = object.getString("token");
            self.redisId = object.getString("redisid");
            self.url = object.getString("url");

            // getInt also accepts a numeric string, such as "1".
            self.premium = object.getInt("premium");
            self.date = object.getString("date");
            self.country = object.getString("country");

            self.channels = object.optString("channels", null);
            self.account = object.optString("acc", null);
            self.appCode = object.optString("appcd", null);
            self.logo = object.optString("logo", null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.ktyId);
        dest.writeString(this.email);
        dest.writeString(this.token);
        dest.writeString(this.redisId);
        dest.writeString(this.url);
        // A null premium is written as 0. The read order must match this write order.
        dest.writeInt(this.premium == null ? 0 : this.premium);
        dest.writeString(this.date);
        dest.writeString(this.country);
        dest.writeString(this.channels);
        dest.writeString(this.account);
        dest.writeString(this.appCode);
        dest.writeString(this.logo);
    }
}
