/*
 * Checks that a picture frame and a text comment entry, packed into an ExoPlayer Metadata object,
 * come back equal after a Parcel round trip, and that equality and hash codes follow the entries'
 * content.
 */
package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import com.google.android.exoplayer2.metadata.Metadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataEntriesTest {

    @Test
    public void entriesSurviveAMetadataParcelAndCompareByContent() {
        Metadata metadata = new Metadata(new PictureFrame(3, "image/png", "cover", 2, 1, 24, 0, new byte[] {1, 2}),
                new VorbisComment("TITLE", "Song"));
        Parcel parcel = Parcel.obtain();
        metadata.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it is rewound before
        // reading.
        parcel.setDataPosition(0);
        Metadata back = Metadata.CREATOR.createFromParcel(parcel);
        assertEquals(metadata, back);
        assertEquals(metadata.get(0).hashCode(), back.get(0).hashCode());
        // One changed byte in the picture data, or a different comment value, is enough to make
        // entries unequal.
        assertNotEquals(metadata.get(0), new PictureFrame(3, "image/png", "cover", 2, 1, 24, 0, new byte[] {1, 3}));
        assertNotEquals(metadata.get(1), new VorbisComment("TITLE", "Other"));
    }
}
