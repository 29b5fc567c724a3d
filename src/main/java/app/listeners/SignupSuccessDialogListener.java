/*
 * When the signup-success dialog's button is pressed, opens the saved user's account page in
 * WebviewActivity with external_load set. It then finishes SignupActivity and calls its
 * afterFinish.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.vallazo.android.ny2c.activity.SignupActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

public final class SignupSuccessDialogListener implements DialogInterface.OnClickListener {
    public final SignupActivity activity;

    public SignupSuccessDialogListener(SignupActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.i("SignupActivity", "onSignupSuccess myaccount");
        Intent i = new Intent(this.activity, WebviewActivity.class);
        // The user is read from the application object, so one must already be saved. If user is
        // null, this line throws NullPointerException before any activity starts.
        i.putExtra("page", KatapyChannelApplication.getInstance(this.activity.getApplicationContext()).user.url);
        i.putExtra("external_load", true);
        this.activity.startActivity(i);
        this.activity.finish();
        this.activity.afterFinish();
    }
}
