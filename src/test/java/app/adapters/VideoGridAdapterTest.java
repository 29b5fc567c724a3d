package app.adapters;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import app.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoGridAdapterTest {

    /** Live-event labels count whole local days from today, across month and year ends alike. */
    @Test
    public void eventLabelsNameTheDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<VideoItem> events = new ArrayList<>();
        long[] starts = new long[6];
        // the first of next month lies 1 to 31 days ahead
        int firstOfNextMonth = (int) (LocalDate.now().withDayOfMonth(1).plusMonths(1).toEpochDay() - LocalDate.now().toEpochDay());
        int[] days = {-1, 0, 1, 3, 40, firstOfNextMonth};
        for (int i = 0; i < days.length; i++) {
            starts[i] = LocalDate.now().plusDays(days[i]).atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
            VideoItem event = new VideoItem();
            event.title = "Event";
            event.tagline = i == 0 ? "Choir" : "";
            event.imageThumb = "";
            event.episodeNumber = String.valueOf(starts[i]);
            events.add(event);
        }
        VideoGridAdapter adapter = new VideoGridAdapter(activity, events, "landscape", false, true);
        String[] expected = {"'Today' ha z", "'Today' ha z", "'Tomorrow' ha z", "EEEE ha z", "MMM d ha z",
                firstOfNextMonth == 1 ? "'Tomorrow' ha z" : firstOfNextMonth < 7 ? "EEEE ha z" : "MMM d ha z"};
        for (int i = 0; i < days.length; i++) {
            TextView tagline = adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.thumbnailTagline);
            String label = new SimpleDateFormat(expected[i]).format(new Date(starts[i] * 1000)) + (i == 0 ? " | Choir" : "");
            assertEquals(label.replace(":00", ""), tagline.getText().toString().replace(":00", ""));
        }
    }
}
