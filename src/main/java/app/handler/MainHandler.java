/*
 * Runs a callback on the main thread's looper. While holding lock, it accepts messages with what 0
 * that carry a Payload and reports them handled. Other codes return false, so Handler falls back
 * to its own handleMessage.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainHandler {

    public final Object lock = new Object();
    public static MainHandler instance;
    public final Handler handler;

    public MainHandler() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        synchronized (lock) {
                            final Payload payload = (Payload) msg.obj;
                            // A null obj throws here, on the main thread.
                            if (payload == null)
                                throw new NullPointerException();
                            return true;
                        }
                }
                return false;
            }
        });
    }

    public static final class Payload {

    }
}
