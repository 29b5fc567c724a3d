/*
 * Holds a link's code, name and URL, read from the keys "cd", "nm" and "url" in that order; a
 * missing key ends parsing, leaving it and later fields null. writeToParcel writes the three
 * strings in field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrowseLink implements Parcelable {

    public String code, name, url;

    public static BrowseLink fromJson(final JSONObject object) {

        final BrowseLink self = new BrowseLink();
        try {
            self.code = object.getString("cd");
            self.name = object.getString("nm");
            self.url = object.getString("url");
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
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }
}
