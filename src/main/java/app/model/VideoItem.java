/*
 * Models a playable video parsed from JSON keys read in a fixed order in one try block, where the
 * first missing or mistyped key ends parsing and returns the item partly filled. A parcel carries
 * only the JSON-sourced fields, written and read in one matching order, so the remaining state
 * fields come back with their initializer defaults. clone gives a shallow field-by-field copy.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoItem implements Parcelable, Cloneable {

    public long id;
    public String duration, code, series, label, description;
    public int sequenceId, startIndex, endIndex;
    public String seriesName, seasonName, seasonCode, libraryCode, title, tagline, imageThumb, poster, authLevel, authType, url, hlsUrl;
    public String episodeNumber, share, layout;
    public Boolean favorite, downloaded, locked;
    /**
     * Starts at -1 in every new item, including those from fromJson and createFromParcel.
     */
    public int savedPosition = -1;
    public boolean pingDisabled, isChannel;

    {
        favorite = false;
        downloaded = false;
        locked = false;
        startIndex = -1;
        endIndex = -1;
    }


    public static VideoItem fromJson(final JSONObject obj) {

        final VideoItem self = new VideoItem();
        try {
            self.id = obj.getLong("id");
            self.duration = obj.getString("duration");
            self.code = obj.getString("cd");
            // getInt also takes a numeric string or a fraction: "3" and 3.9 both give 3.
            self.sequenceId = obj.getInt("seqId");

            self.series = obj.getString("series");
            self.seriesName = obj.getString("seriesNm");
            self.seasonName = obj.getString("seasonNm");
            self.seasonCode = obj.getString("seasonCd");

            self.libraryCode = obj.getString("libraryCd");
            // The nm key fills title here, not a name field.
            self.title = obj.getString("nm");
            self.tagline = obj.getString("tagline");
            self.description = obj.getString("desc");
            self.imageThumb = obj.getString("imgthumb");
            self.poster = obj.getString("poster");
            self.authLevel = obj.getString("authlevel");
            self.authType = obj.getString("authtype");
            self.url = obj.getString("url");
            self.hlsUrl = obj.getString("hlsurl");
            self.episodeNumber = obj.getString("episodeNum");
            self.share = obj.getString("share");
            self.layout = obj.getString("layout");

        } catch (JSONException e) {
            // The item is returned as filled up to the failing key, never null.
            e.printStackTrace();
        }

        return self;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cannot throw, since the class implements Cloneable. Every field is a primitive or an
        // immutable String or Boolean, so the copy shares no mutable object.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and createFromParcel reads it back in the same
        // sequence; a new field must go at the same position in both.
        dest.writeLong(this.id);
        dest.writeString(this.duration);
        dest.writeString(this.code);
        dest.writeInt(this.sequenceId);
        dest.writeString(this.series);
        dest.writeString(this.seriesName);
        dest.writeString(this.seasonName);
        dest.writeString(this.seasonCode);
        dest.writeString(this.libraryCode);
        dest.writeString(this.title);
        dest.writeString(this.tagline);
        dest.writeString(this.description);
        dest.writeString(this.imageThumb);
        dest.writeString(this.poster);
        dest.writeString(this.authLevel);
        dest.writeString(this.authType);
        dest.writeString(this.url);
        dest.writeString(this.hlsUrl);
        dest.writeString(this.episodeNumber);
        dest.writeString(this.share);
        dest.writeString(this.layout);
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            // Same order as writeToParcel.
            VideoItem self = new VideoItem();
            self.id = in.readLong();
            self.duration = in.readString();
            self.code = in.readString();
            self.sequenceId = in.readInt();
            self.series = in.readString();
            self.seriesName = in.readString();
            self.seasonName = in.readString();
            self.seasonCode = in.readString();
            self.libraryCode = in.readString();
            self.title = in.readString();
            self.tagline = in.readString();
            self.description = in.readString();
            self.imageThumb = in.readString();
            self.poster = in.readString();
            self.authLevel = in.readString();
            self.authType = in.readString();
            self.url = in.readString();
            self.hlsUrl = in.readString();
            self.episodeNumber = in.readString();
            self.share = in.readString();
            self.layout = in.readString();
            // label, startIndex, endIndex, favorite, downloaded, locked, savedPosition,
            // pingDisabled and isChannel are not in the parcel, so they hold their defaults here.
            return self;
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
