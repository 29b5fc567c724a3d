/*
 * Holds one embedded picture from media metadata as an ExoPlayer metadata entry with final fields.
 * It keeps the picture's type, MIME type, description, dimensions, colour depth, colour count and
 * raw image bytes. The Parcel constructor and writeToParcel carry the fields in the same fixed
 * order, so a frame can pass through a Parcel, and CREATOR rebuilds it on the receiving side.
 * equals and hashCode cover every field, and the image bytes are compared by content.
 */
package app.metadata;

import util.LogHelper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.Format;


public final class PictureFrame implements Metadata.Entry {
    public static final Parcelable.Creator<PictureFrame> CREATOR = new Parcelable.Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new PictureFrame(parcel);
        }

        public final Object[] newArray(int size) {
            return new PictureFrame[size];
        }
    };
    public final int colors;
    public final int depth;
    public final String description;
    public final int height;
    public final String mimeType;
    public final byte[] pictureData;
    public final int pictureType;
    public final int width;

    public PictureFrame(int pictureType, String mimeType, String description, int width, int height, int depth, int colors, byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colors = colors;
        this.pictureData = pictureData;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
     */
    public PictureFrame(Parcel parcel) {
        this.pictureType = parcel.readInt();
        this.mimeType = parcel.readString();
        this.description = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.depth = parcel.readInt();
        this.colors = parcel.readInt();
        this.pictureData = parcel.createByteArray();
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Calls equals on this frame's mimeType and description, so both must be non-null.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || PictureFrame.class != obj.getClass()) {
                return false;
            }
            PictureFrame pictureFrame = (PictureFrame) obj;
            if (this.pictureType == pictureFrame.pictureType && this.mimeType.equals(pictureFrame.mimeType) && this.description.equals(pictureFrame.description) && this.width == pictureFrame.width && this.height == pictureFrame.height && this.depth == pictureFrame.depth && this.colors == pictureFrame.colors && Arrays.equals(this.pictureData, pictureFrame.pictureData)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null because this entry wraps no other metadata format.
     */
    @Override
    public final Format getWrappedMetadataFormat() {
        return null;
    }

    public final int hashCode() {
        // Starts from 17 times 31 (527) and folds in each field that equals compares, using the
        // multiplier 31. Example: pictureType 3 gives (527 + 3) * 31 = 16430 before the MIME type
        // hash is added. mimeType and description must be non-null here too.
        int result = (527 + this.pictureType) * 31;
        result = (this.mimeType.hashCode() + result) * 31;
        result = (((((this.description.hashCode() + result) * 31 + this.width) * 31 + this.height) * 31 + this.depth) * 31 + this.colors) * 31;
        return Arrays.hashCode(this.pictureData) + result;
    }

    @Override
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    /**
     * Only the MIME type and description appear; the image bytes are left out.
     */
    public final String toString() {
        StringBuilder builder = LogHelper.builder("Picture: mimeType=");
        builder.append(this.mimeType);
        builder.append(", description=");
        builder.append(this.description);
        return builder.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.pictureType);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.description);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.depth);
        parcel.writeInt(this.colors);
        parcel.writeByteArray(this.pictureData);
    }
}
