/*
 * Shows a short "Signin unsuccessful." toast on the activity held by a PostSigninCallback. That
 * field is read when run executes, which must be on the UI thread.
 */
package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.PostSigninCallback;

public final class SigninFailedToast implements Runnable {
    public final PostSigninCallback signinCallback;

    public SigninFailedToast(PostSigninCallback signinCallback) {
        this.signinCallback = signinCallback;
    }

    @Override
    public final void run() {
        Toast.makeText(this.signinCallback.activity, "Signin unsuccessful.", Toast.LENGTH_SHORT).show();
    }
}
