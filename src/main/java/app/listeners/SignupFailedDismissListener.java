/*
 * Dialog button handler that only logs the click; it changes no state and starts no navigation.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

public final class SignupFailedDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.i("SignupActivity", "onSignupFailed close");
    }
}
