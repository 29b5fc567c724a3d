/*
 * Checks that a message sent to the handler of MainHandler is dispatched once the main looper
 * runs, taking the NullPointerException its callback throws for code 0 without a payload as proof
 * of delivery.
 */
package app.handler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {

    @Test
    public void aMessageReachesTheCallbackOnTheMainThread() {
        MainHandler main = new MainHandler();
        assertTrue(main.handler.sendEmptyMessage(0));
        try {
            // idle runs every queued main-looper message now; reaching the next line means the
            // message was not handled.
            shadowOf(Looper.getMainLooper()).idle();
            throw new AssertionError("code 0 without a payload was not handled");
        } catch (NullPointerException expected) {
            // the callback consumed code 0 and, as it says, threw for the missing payload
        }
    }
}
