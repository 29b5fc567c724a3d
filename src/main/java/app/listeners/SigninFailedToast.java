package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.PostSigninCallback;

/**
 * Shows the short sign-in failure toast through the callback's activity.
 */
public final class SigninFailedToast implements Runnable {
    public final PostSigninCallback activity;

    public SigninFailedToast(PostSigninCallback activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.activity, "Signin unsuccessful.", Toast.LENGTH_SHORT).show();
    }
}
