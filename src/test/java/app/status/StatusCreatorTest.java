/*
 * Checks that StatusCreator rebuilds a Google Play services Status, with its code, message and
 * pending intent, equal to the one written to a Parcel.
 */
package app.status;

import static org.junit.Assert.assertEquals;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusCreatorTest {

    @Test
    public void statusParcelReadsBack() {
        // FLAG_IMMUTABLE is passed because recent Android versions require every PendingIntent to
        // state its mutability.
        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        Status status = new Status(7, "busy", intent);
        Parcel parcel = Parcel.obtain();
        status.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(status, new StatusCreator().createFromParcel(parcel));
    }
}
