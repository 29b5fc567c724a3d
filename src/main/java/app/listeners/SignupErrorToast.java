/*
 * Shows a short toast on the activity held by a PostSignupCallback. It uses the error's message
 * when error is set and the text "Signup failed." otherwise.
 */
package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.PostSignupCallback;

public final class SignupErrorToast implements Runnable {
    public final PostSignupCallback holder;
    public final Error error;

    public SignupErrorToast(PostSignupCallback holder) {
        this.holder = holder;
        // Objects made by this constructor have no error, so run shows the fixed text.
        this.error = null;
    }

    @Override
    public final void run() {
        Toast.makeText(
                this.holder.activity,
                this.error != null ? this.error.getMessage() : "Signup failed.",
                Toast.LENGTH_SHORT
        ).show();
    }
}
