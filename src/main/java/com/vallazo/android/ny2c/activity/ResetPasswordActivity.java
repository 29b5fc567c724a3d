/*
 * Screen that asks for an email address and sends a password-reset request to the server, after
 * first signing out any user the application still holds. onCreate binds the views and wires the
 * reset button, the cancel link and validation on focus loss. When a signed-in user exists and the
 * network is up, it posts the Base64-encoded user JSON to the sign-out endpoint. resetPassword
 * checks the address with validateEmail, disables the button and shows progressDialog, then posts
 * the encoded email with country and device fields for ResetPasswordResponseListener to handle.
 * The back key and a RESULT_OK result on request code 0 both lead to ChannelActivity.
 */
package com.vallazo.android.ny2c.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.listeners.ResetPasswordNetworkToast;
import app.listeners.SignoutCallback;
import app.model.UserProfile;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Null until resetPassword first runs; each attempt replaces it with a new dialog, and it is
     * public like the bound views so objects given this activity can reach it.
     */
    public ProgressDialog progressDialog = null;

    @BindView(R.id.input_email) public EditText _emailText;
    @BindView(R.id.btn_reset) public Button _resetButton;
    @BindView(R.id.link_cancel) public TextView _cancelLink;
    @BindView(R.id.toolbar) public Toolbar _toolbar;
    @BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        // Must follow setContentView, because binding looks the annotated views up in the layout
        // just set and every listener below uses them.
        ButterKnife.bind(this);
        setupToolbar(_toolbar,true,null);
        configureBottomNavigation((_bottomToolbar));
        // Also set again in onResume, so the value is restored each time the activity returns to
        // the foreground.
        currentSection = "resetpassword";

        _resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        _cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go back
                finish();
            }
        });

        _emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves the field, so the error marker appears
                // after editing rather than on each keystroke.
                if (!hasFocus) {
                    validateEmail();
                }
            }
        });

        // sign out a user who is still logged in
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(this);
        UserProfile user = app.user;
        // A null user and a user whose id is "0" are both skipped, so sign-out is requested only
        // for a profile with another id.
        if (user != null && !user.id.equals("0")) {

            if (!app.isNetworkAvailable()) {
                // Without network the sign-out is not sent, and nothing here tries it again later.
                runOnUiThread(new ResetPasswordNetworkToast(this));
            } else {
                // The profile is turned into JSON and Base64-encoded with DEFAULT flags, which
                // wrap long output with line breaks and end it with a newline.
                final String encodedStr = Base64.encodeToString(UserProfile.toJson(user).getBytes(), Base64.DEFAULT);
                // LinkedHashMap keeps the parameters in the order they are put.
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("user", encodedStr);

                VideoAPIManager.loadStringData("/android/bin/signout.php", params, new SignoutCallback(this), this);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 together with RESULT_OK moves on; any other code or result leaves
        // this screen open.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ChannelActivity.class);
                // With CLEAR_TOP, when ChannelActivity is already in the task, the activities
                // above it are finished instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen; it opens ChannelActivity the same way a successful
        // result does.
        Intent intent = new Intent(ResetPasswordActivity.this, ChannelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    public void resetPassword() {
        Log.d("ResetPasswordActivity", "resetPassword");

        // An invalid address stops here before any dialog or request, and the button is enabled
        // again in case an earlier attempt left it disabled.
        if (!validateEmail()) {
            Log.d("ResetPasswordActivity", "resetPassword, validate = false");
            _resetButton.setEnabled(true);
            return;
        }

        // Disabled while a request is in flight, so repeated taps cannot send several resets.
        _resetButton.setEnabled(false);

        progressDialog = new ProgressDialog(ResetPasswordActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        final String email = _emailText.getText().toString();

        KatapyChannelApplication app = KatapyChannelApplication.getInstance(this);
        if (!app.isNetworkAvailable()) {
            runOnUiThread(new ResetPasswordNetworkToast(this));
            // Nothing is sent, so the button and the progress dialog are restored here.
            _resetButton.setEnabled(true);
            progressDialog.dismiss();
        } else {

            final String encodedEmail = Base64.encodeToString(email.getBytes(), Base64.DEFAULT);
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("email", encodedEmail);
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // The network operator's ISO country code, upper-cased below, so "us" becomes "US".
            String country = tm.getNetworkCountryIso();
            country = country.toUpperCase();
            params.put("country", country);
            params.put("device", "ANDRO");

            // Unlike the offline branch, this path returns with the dialog still showing and the
            // button still disabled.
            VideoAPIManager.loadStringData("/android/bin/reset_password.php", params, new ResetPasswordResponseListener(this), this);
        }
    }

    public boolean validateEmail() {
        boolean valid = true;

        String email = _emailText.getText().toString();

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("please enter a valid email address");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        return valid;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ResetPasswordActivity", "onResume");
        currentSection = "resetpassword";
    }
}
