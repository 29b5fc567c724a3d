package util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.color.MaterialColors;
import com.vallazo.android.ny2c.R;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.model.ContentItem;
import app.model.VideoItem;

/**
 * Theme colours, icon font, content tests and the stored playstates.
 */
public final class ColorUtils {

    /** Attributes read by ThemedCheckBox; index 0 buttonTint, index 1 useMaterialThemeColors. */
    public static final int[] CHECKBOX_ATTRS = new int[] {R.attr.buttonTint, R.attr.useMaterialThemeColors};

    private ColorUtils() {
    }

    public static int getThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** Lays overlay with the given alpha over background. */
    public static int layerColors(float alpha, int background, int overlay) {
        return MaterialColors.layer(background, overlay, alpha);
    }

    /** The icon font used for the player buttons. */
    public static Typeface getIconTypeface(FragmentActivity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    public static Typeface getTypeface(FragmentActivity activity) {
        return getIconTypeface(activity);
    }

    public static Boolean isMovie(ContentItem item) {
        return "movie".equals(item.type);
    }

    /** The "Feature Film" track, else the first one; null for an empty list. */
    public static VideoItem getMovieTrack(ArrayList<VideoItem> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        for (VideoItem track : tracks) {
            if ("Feature Film".equals(track.seasonName)) {
                return track;
            }
        }
        return tracks.get(0);
    }

    /**
     * True when the saved position (seconds) reaches the last 5% of the H:M:S duration.
     * No saved position or no readable duration counts as not watched.
     */
    public static Boolean isWatched(VideoItem item) {
        if (item.savedPosition < 0 || item.duration == null) {
            return false;
        }
        int seconds = durationSeconds(item.duration);
        return seconds > 0 && item.savedPosition * 100L >= seconds * 95L;
    }

    /** The seconds of an H:M:S (or M:S) duration, or -1 when it cannot be read. */
    public static int durationSeconds(String duration) {
        int seconds = 0;
        try {
            for (String part : duration.split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return seconds;
    }

    /** Stores the playstates JSON (WatchProgress.toJsonArray) in playstates.json, which the offline player reads. */
    public static void savePlaystates(Context context, String json) {
        if (json == null) return;
        try (OutputStream out = context.openFileOutput("playstates.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("ColorUtils", "savePlaystates: " + e);
        }
    }
}
