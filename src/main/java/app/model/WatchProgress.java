/*
 * Holds a playback position and total for one item, with its season and series ids. It converts a
 * list to one JSON array string, one JSON object back to an item, and an item to a parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WatchProgress implements Parcelable {

    public long id;
    public Integer position, total;
    public Long seasonId, seriesId;

    public static String toJsonArray(ArrayList<WatchProgress> watchProgressArrayList) {

        // A null list gives null; an empty list gives "[]".
        if (watchProgressArrayList == null) return null;

        try {

            final JSONArray array = new JSONArray();
            final Iterator<WatchProgress> iterator = watchProgressArrayList.iterator();

            while (iterator.hasNext()) {

                final WatchProgress progress = iterator.next();

                final JSONObject object = new JSONObject();
                object.put("id", progress.getId());
                // put with a null value drops the key, so a null position, total or id field is
                // left out, and fromJson of that object stops at the gap.
                object.put("position", progress.position);
                object.put("total", progress.total);
                object.put("seasonId", progress.seasonId);
                object.put("seriesId", progress.seriesId);
                array.put(object);
            }

            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WatchProgress() {
    }

    public static WatchProgress fromJson(final JSONObject obj) {

        final WatchProgress progress = new WatchProgress();
        try {
            // The first missing key ends parsing: an object without total keeps id and position
            // and leaves total, seasonId and seriesId null.
            progress.id = obj.getLong("id");
            progress.position = obj.getInt("position");
            progress.total = obj.getInt("total");
            progress.seasonId = obj.getLong("seasonId");
            progress.seriesId = obj.getLong("seriesId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return progress;
    }

    /**
     * Boxes the primitive id, so the result is never null.
     */
    public Long getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // A null position, total, seasonId or seriesId is written as 0.
        dest.writeInt(this.position == null ? 0 : this.position);
        dest.writeInt(this.total == null ? 0 : this.total);
        dest.writeLong(this.seasonId == null ? 0L : this.seasonId);
        dest.writeLong(this.seriesId == null ? 0L : this.seriesId);
    }
}
