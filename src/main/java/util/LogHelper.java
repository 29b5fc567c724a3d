/*
 * Builds log text from a prefix and a value and writes it to the Android log at info, warning or
 * error level, either by plain string concatenation or by appending to a StringBuilder the caller
 * has started with one of the builder factories. It also wraps FragmentManager.beginTransaction
 * and writes an ExoPlayer timeline change as an info line. Every method is static and keeps no
 * state of its own.
 */
package util;

import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.Timeline;
import com.vallazo.android.ny2c.services.PlayAudioService;

/**
 * Small string-builder and log helpers shared by the whole app.
 */
public final class LogHelper {

    /**
     * Private so the class is used only through its static methods.
     */
    private LogHelper() {
    }

    /**
     * This and the three factories after it each return a new StringBuilder holding text; a null
     * text is appended as the four characters "null" rather than failing, and the caller appends
     * more before passing the builder to a logging method.
     */
    public static StringBuilder startMessage(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder buildMessage(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * A null on either side shows up as "null" in the result, as Java string concatenation does.
     */
    public static String join(String first, String second) {
        return first + second;
    }

    /** Logs prefix + value under tag. */
    public static void logMessage(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    /**
     * This and the five methods after it log exactly as logMessage does, at info level with prefix
     * then value, so "id=" and "7" give the line "id=7".
     */
    public static void logConcat(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logInfo(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logJoined(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logLine(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void log(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logValue(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    /**
     * Warning-level form of the same prefix-then-value line.
     */
    public static void w(String prefix, String value, String tag) {
        Log.w(tag, prefix + value);
    }

    /** Logs builder + value under tag. */
    public static void appendAndLog(StringBuilder builder, String value, String tag) {
        // append changes the caller's builder itself: a builder holding "a=" and the value "1"
        // logs "a=1" and stays "a=1", so logging the same builder again repeats the suffix.
        Log.i(tag, builder.append(value).toString());
    }

    /**
     * Same as appendAndLog, including the change to the caller's builder; the next three methods
     * up to logError log this way at info level too.
     */
    public static void logAppended(StringBuilder builder, String value, String tag) {
        Log.i(tag, builder.append(value).toString());
    }

    public static void logMessageValue(StringBuilder builder, String value, String tag) {
        Log.i(tag, builder.append(value).toString());
    }

    public static void logLabelledValue(StringBuilder builder, String value, String tag) {
        Log.i(tag, builder.append(value).toString());
    }

    public static void logInfo(StringBuilder builder, String value, String tag) {
        Log.i(tag, builder.append(value).toString());
    }

    /**
     * Error-level form; the builder is left extended as well.
     */
    public static void logError(StringBuilder builder, String value, String tag) {
        Log.e(tag, builder.append(value).toString());
    }

    public static FragmentTransaction beginTransaction(FragmentManager fragmentManager, FragmentManager unused) {
        // The returned transaction still needs its operations and a commit from the caller.
        return fragmentManager.beginTransaction();
    }

    public static FragmentTransaction newTransaction(FragmentManager fragmentManager, FragmentManager unused) {
        return fragmentManager.beginTransaction();
    }

    public static void logTimeline(PlayAudioService service, Timeline timeline, int reason) {
        // Writes the timeline's window count and the change reason code exactly as the player
        // passed it.
        Log.i("PlayAudioService", "onTimelineChanged, windows = " + timeline.getWindowCount() + ", reason = " + reason);
    }
}
