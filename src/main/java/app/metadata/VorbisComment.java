/*
 * Holds one key-value comment from audio metadata as an ExoPlayer metadata entry with final
 * fields. It is written to a Parcel by writeToParcel and rebuilt by CREATOR. Two comments are
 * equal when both their key and value match.
 */
package app.metadata;

import util.LogHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.Format;


public final class VorbisComment implements Metadata.Entry {
    public static final Parcelable.Creator<VorbisComment> CREATOR = new Parcelable.Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new VorbisComment(parcel);
        }

        public final Object[] newArray(int size) {
            return new VorbisComment[size];
        }
    };
    public final String key;
    public final String value;

    /**
     * Reads key then value, the same order writeToParcel writes them.
     */
    public VorbisComment(Parcel parcel) {
        this.key = parcel.readString();
        this.value = parcel.readString();
    }

    public VorbisComment(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Calls equals on this comment's key and value, so both must be non-null; hashCode needs the
     * same.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || VorbisComment.class != obj.getClass()) {
                return false;
            }
            VorbisComment vorbisComment = (VorbisComment) obj;
            if (this.key.equals(vorbisComment.key) && this.value.equals(vorbisComment.value)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Null, as this entry wraps no other metadata.
     */
    @Override
    public final Format getWrappedMetadataFormat() {
        return null;
    }

    public final int hashCode() {
        // Starts from 527 (17 times 31), adds the key's hash and multiplies by 31, then adds the
        // value's hash.
        int result = (this.key.hashCode() + 527) * 31;
        return this.value.hashCode() + result;
    }

    @Override
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    public final String toString() {
        StringBuilder builder = LogHelper.builder("VC: ");
        builder.append(this.key);
        builder.append("=");
        builder.append(this.value);
        return builder.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeString(this.value);
    }
}
