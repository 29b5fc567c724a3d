package music;

import android.media.AudioManager;

import java.lang.reflect.Method;

/**
 * Reflection access to AudioManager.registerRemoteControlClient, which takes the
 * android.media.RemoteControlClient held by a RemoteControlCompat.
 */
public class RemoteControlHelper {

    public static boolean hasRemoteControlApis = false;
    public static Method registerRemoteControlClientMethod;

    static {
        try {
            Class<?> remoteControlClientClass = RemoteControlCompat.getActualRemoteControlClientClass(
                    RemoteControlHelper.class.getClassLoader());
            registerRemoteControlClientMethod = AudioManager.class.getMethod(
                    "registerRemoteControlClient", remoteControlClientClass);
            hasRemoteControlApis = true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | SecurityException e) {
            // Silently fail when running on an OS without the remote control client.
        }
    }

    private RemoteControlHelper() {
    }
}
