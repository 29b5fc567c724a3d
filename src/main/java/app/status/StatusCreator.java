package app.status;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import parcels.FieldReader;

/**
 * Rebuilds a Status from a parcel of id-tagged fields. Fields may arrive in any order.
 */
public final class StatusCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = FieldReader.validateHeader(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        // Any field absent from the parcel keeps these defaults: zero codes, and a null message
        // and intent.
        int versionCode = 0;
        int statusCode = 0;
        // Reads the fields by id until the end of the serialized object
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id. The full header is still passed to
            // FieldReader.
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                statusCode = FieldReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                message = FieldReader.readString(parcel, header);
            } else if (fieldId == 3) {
                pendingIntent = FieldReader.readParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (fieldId != 1000) {
                // Unknown ids are skipped, so a parcel that carries extra fields still parses.
                FieldReader.skipField(parcel, header);
            } else {
                versionCode = FieldReader.readInt(parcel, header);
            }
        }
        // Runs only after the loop has consumed everything up to end.
        FieldReader.checkEnd(parcel, end);
        return new Status(versionCode, statusCode, pendingIntent, message);
    }

    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
