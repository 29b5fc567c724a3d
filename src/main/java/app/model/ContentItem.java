/*
 * Parses a catalog entry from JSON and nests its "categories" array by feedtype: "videos" fills
 * videos with VideoItem.fromJson, "galleries" or "seasons" fills subCategories by recursing into
 * ContentItem.fromJson, and any other value leaves both null. Scalar keys are read in a fixed
 * order in one try block, so the first missing or mistyped key ends parsing and returns the item
 * partly filled. A parcel carries only the scalar fields, written and read in one matching order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentItem implements Parcelable {

    public long id;
    public int videoCount;
    public String code, name, seriesName, description, imageThumb, poster, libraryCode, type, layout;
    public String rating, stars, runtime, releaseDate, authLevel, authType, feed, feedType, share;
    /**
     * selected and loaded start false and fromJson never sets them; titleInImage stays null until
     * its key is read.
     */
    public Boolean selected = false, titleInImage;
    public Boolean loaded = false;
    public VideoItem[] videos;
    public ContentItem[] subCategories;

    public static ContentItem fromJson(final JSONObject obj) {

        final ContentItem self = new ContentItem();
        try {
            self.id = obj.getLong("id");
            self.code = obj.getString("cd");
            self.name = obj.getString("nm");
            self.seriesName = obj.getString("seriesNm");
            self.description = obj.getString("desc");
            self.videoCount = obj.getInt("videocount");
            self.imageThumb = obj.getString("imgthumb");
            self.poster = obj.getString("poster");
            self.libraryCode = obj.getString("libraryCd");
            self.type = obj.getString("type");

            self.layout = obj.getString("layout");
            self.rating = obj.getString("rating");
            self.stars = obj.getString("stars");
            self.runtime = obj.getString("runtime");
            self.releaseDate = obj.getString("releaseDate");
            // getBoolean also accepts the strings "true" and "false" in any case.
            self.titleInImage = obj.getBoolean("titleInImage");
            self.authLevel = obj.getString("authlevel");
            self.authType = obj.getString("authtype");
            self.feed = obj.getString("feed");
            self.feedType = obj.getString("feedtype");
            self.share = obj.getString("share");

            // feedType is never null here, since getString returned it. The match is
            // case-sensitive, so "Videos" takes neither branch.
            if (self.feedType.equals("videos")) {

                // A missing or non-array categories key throws and ends parsing with videos still
                // null.
                final JSONArray arrVideoItem = obj.getJSONArray("categories");
                final List<VideoItem> tmpData = new ArrayList<>();

                for (int i = 0; i < arrVideoItem.length(); i++) {
                    try {

                        // A non-object entry throws and is skipped through the catch below.
                        // VideoItem.fromJson catches its own errors, so an object missing keys
                        // still adds a partly filled video.
                        final JSONObject object = arrVideoItem.getJSONObject(i);
                        VideoItem videoItem = VideoItem.fromJson(object);
                        tmpData.add(videoItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                self.videos = tmpData.toArray(new VideoItem[tmpData.size()]);

            } else if (self.feedType.equals("galleries") || self.feedType.equals("seasons")) {

                final List<ContentItem> tmpData = new ArrayList<>();
                final JSONArray arrCategory = obj.getJSONArray("categories");

                for (int i = 0; i < arrCategory.length(); i++) {
                    try {
                        final JSONObject object = arrCategory.getJSONObject(i);
                        // Each nested category follows the same rules, so galleries of seasons of
                        // videos are parsed to any depth, one stack frame per level.
                        ContentItem contentItem = ContentItem.fromJson(object);
                        tmpData.add(contentItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                self.subCategories = tmpData.toArray(new ContentItem[tmpData.size()]);
            }

        } catch (JSONException e) {
            // The first failing key lands here, and the item is returned as filled so far, never
            // null.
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
        // This write order is the parcel layout: createFromParcel must read the same types in the
        // same sequence, or every later field is read shifted.
        dest.writeLong(this.id);
        dest.writeInt(this.videoCount);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.seriesName);
        dest.writeString(this.description);
        dest.writeString(this.imageThumb);
        dest.writeString(this.poster);
        dest.writeString(this.libraryCode);
        dest.writeString(this.type);
        dest.writeString(this.layout);
        dest.writeString(this.rating);
        dest.writeString(this.stars);
        dest.writeString(this.runtime);
        dest.writeString(this.releaseDate);
        // titleInImage is written as one byte, 1 or 0; a null value is written as 0 (false).
        dest.writeByte((byte) (Boolean.TRUE.equals(this.titleInImage) ? 1 : 0));
        dest.writeString(this.authLevel);
        dest.writeString(this.authType);
        dest.writeString(this.feed);
        dest.writeString(this.feedType);
        dest.writeString(this.share);
    }

    /**
     * Rebuilds an item from a parcel made by writeToParcel; newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<ContentItem> CREATOR = new Parcelable.Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            // Same order as writeToParcel.
            ContentItem self = new ContentItem();
            self.id = in.readLong();
            self.videoCount = in.readInt();
            self.code = in.readString();
            self.name = in.readString();
            self.seriesName = in.readString();
            self.description = in.readString();
            self.imageThumb = in.readString();
            self.poster = in.readString();
            self.libraryCode = in.readString();
            self.type = in.readString();
            self.layout = in.readString();
            self.rating = in.readString();
            self.stars = in.readString();
            self.runtime = in.readString();
            self.releaseDate = in.readString();
            // The byte reads back as a non-null Boolean: 1 gives true, 0 gives false.
            self.titleInImage = in.readByte() != 0;
            self.authLevel = in.readString();
            self.authType = in.readString();
            self.feed = in.readString();
            self.feedType = in.readString();
            self.share = in.readString();
            // videos and subCategories come back null, and selected and loaded keep their initial
            // false, since none of them is in the parcel.
            return self;
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };
}
