/*
 * Looks up RemoteControlClient and its methods once, in the static block, and sets
 * hasRemoteControlApis only if every lookup succeeds. Each instance method checks that flag before
 * it calls through reflection. An instance wraps one client built from a PendingIntent.
 * MetadataEditor wraps a given editor object in the same way, but looks up its methods again for
 * each new instance. Once the lookup has succeeded, any later reflection failure is rethrown as a
 * RuntimeException.
 */
package music;

import android.app.PendingIntent;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reflection wrapper around android.media.RemoteControlClient (the lock-screen controls). Every
 * call does nothing when the platform lacks the class.
 */
public class RemoteControlCompat {

    private static final String TAG = "RemoteControlCompat";

    public static Class<?> remoteControlClientClass;
    public static Method editMetadataMethod;
    public static Method setPlaybackStateMethod;
    public static Method setTransportControlFlagsMethod;
    public static boolean hasRemoteControlApis = false;

    static {
        try {
            // Loading through this class's own loader throws ClassNotFoundException on platforms
            // without the class, which the catch below swallows.
            remoteControlClientClass = getActualRemoteControlClientClass(RemoteControlCompat.class.getClassLoader());
            editMetadataMethod = remoteControlClientClass.getMethod("editMetadata", boolean.class);
            setPlaybackStateMethod = remoteControlClientClass.getMethod("setPlaybackState", int.class);
            setTransportControlFlagsMethod = remoteControlClientClass.getMethod("setTransportControlFlags", int.class);
            // The flag is set last, so any failed lookup above leaves it false.
            hasRemoteControlApis = true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | SecurityException e) {
            // Silently fail when running on an OS without the remote control client.
        }
    }

    /** The android.media.RemoteControlClient instance, or null without the API. */
    public Object actualRemoteControlClient;

    /**
     * Without the API, actualRemoteControlClient stays null and every call below does nothing.
     */
    public RemoteControlCompat(PendingIntent pendingIntent) {
        if (!hasRemoteControlApis) {
            return;
        }
        try {
            // Any failure of the constructor, including an exception thrown inside it, comes back
            // wrapped as an unchecked exception.
            actualRemoteControlClient = remoteControlClientClass.getConstructor(PendingIntent.class)
                    .newInstance(pendingIntent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Class<?> getActualRemoteControlClientClass(ClassLoader classLoader)
            throws ClassNotFoundException {
        return classLoader.loadClass("android.media.RemoteControlClient");
    }

    public void setPlaybackState(int state) {
        if (hasRemoteControlApis) {
            try {
                setPlaybackStateMethod.invoke(actualRemoteControlClient, state);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Reflection wrapper around android.media.RemoteControlClient.MetadataEditor. */
    public static class MetadataEditor {

        public Method putStringMethod;
        public Method putBitmapMethod;
        public Method putLongMethod;
        public Method applyMethod;
        public Object actualMetadataEditor;

        public MetadataEditor(Object actualMetadataEditor) {
            // A null editor is accepted only when the API is absent.
            if (hasRemoteControlApis && actualMetadataEditor == null) {
                throw new IllegalArgumentException("Remote Control API's exist, "
                        + "should not be given a null MetadataEditor");
            }
            if (hasRemoteControlApis) {
                Class<?> metadataEditorClass = actualMetadataEditor.getClass();
                try {
                    putStringMethod = metadataEditorClass.getMethod("putString", int.class, String.class);
                    putBitmapMethod = metadataEditorClass.getMethod("putBitmap", int.class, android.graphics.Bitmap.class);
                    putLongMethod = metadataEditorClass.getMethod("putLong", int.class, long.class);
                    // A null parameter array makes getMethod look up the no-argument apply.
                    applyMethod = metadataEditorClass.getMethod("apply", (Class<?>[]) null);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
            // The editor is stored even without the API, so it can be null then.
            this.actualMetadataEditor = actualMetadataEditor;
        }

        public MetadataEditor putString(int key, String value) {
            if (hasRemoteControlApis) {
                try {
                    putStringMethod.invoke(actualMetadataEditor, key, value);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                // Without the API the key and value are dropped, with only a debug log.
                Log.d(TAG, "putString without remote control APIs");
            }
            // Returns this so several puts can be chained.
            return this;
        }
    }
}
