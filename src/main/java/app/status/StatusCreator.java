/*
 * Rebuilds a Google Play services Status from a Parcel in the SafeParcel layout, reading tagged
 * fields until the object's end. Field 1 is the status code, 2 the message and 3 a PendingIntent.
 * Unknown ids are skipped, so extra fields from a writer do not break reading.
 */
package app.status;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where its fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        int versionCode = 0;
        int statusCode = 0;
        // Reads the fields by id until the end of the serialized object
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id. The full header is still passed to
            // SafeParcelReader.
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                statusCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                message = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (fieldId != 1000) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that reading stopped exactly at end; SafeParcelReader raises an error otherwise.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Status(statusCode, message, pendingIntent);
    }

    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
