/*
 * Sign-in screen that first signs out any active session, then validates the typed credentials and
 * sends them to the sign-in endpoint. onCreate binds the views, sets up the toolbars, and wires
 * the button, the two links and validation on focus loss. onCreate and onResume both sign out a
 * session whose id is not "0" and clear both fields. A login click runs the validators, shows a
 * progress dialog, checks the network and posts Base64-encoded fields, with PostSigninCallback
 * taking the reply. signOut posts the session as Base64 JSON; on success it clears cookies, logs
 * the application out and starts a new session sign-in.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.listeners.SigninCallback;
import app.listeners.SigninNetworkToast;
import app.model.UserProfile;
import util.LogHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.util.LinkedHashMap;

public class SigninActivity extends BaseActivity {
    private static final String TAG = "SigninActivity";

    @BindView(R.id.input_email) public EditText _emailText;
    @BindView(R.id.input_password) public EditText _passwordText;
    @BindView(R.id.btn_login) public Button _loginButton;
    @BindView(R.id.link_signup) public TextView _signupLink;
    @BindView(R.id.link_forgotPassword) public TextView _forgotPasswordLink;
    @BindView(R.id.toolbar) public Toolbar _toolbar;
    @BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

    /**
     * Held in a field rather than a local, so the dialog shown by a login click stays reachable
     * after the click handler returns.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // Fills the @BindView fields from the layout set just above. The fields are null until
        // this call, so it must come before every use of them.
        ButterKnife.bind(this);
        setupToolbar(_toolbar,true,null);
        configureBottomNavigation(_bottomToolbar);
        currentSection = "signin";

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninActivity activity = SigninActivity.this;
                Log.d(TAG,"login");
                boolean validate = true;
                // The || short-circuits: when the email fails, validatePassword() is not called,
                // so only the email field shows an error on that click.
                if (!validateEmail() || !validatePassword()) {
                    validate = false;
                }
                if (!validate) {
                    Log.d(TAG,"login, validate = false");
                    SigninActivity.this.runOnUiThread(new SigninValidationErrorRunnable(activity));
                    return;
                }
                // From here the button stays disabled and the dialog stays shown. The
                // network-failure branch below restores both; once the request is sent, this
                // handler leaves them as they are.
                _loginButton.setEnabled(false);
                progressDialog = new ProgressDialog(SigninActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Authenticating...");
                progressDialog.show();

                String email = _emailText.getText().toString();
                String password = _passwordText.getText().toString();

                KatapyChannelApplication kca = KatapyChannelApplication.getInstance(getApplicationContext());
                if (!kca.isNetworkAvailable()) {
                    SigninActivity.this.runOnUiThread(new SigninNetworkToast(activity));
                    // Nothing is sent, so the button and the progress dialog are restored here.
                    _loginButton.setEnabled(true);
                    progressDialog.dismiss();
                    return;
                }
                // Base64.DEFAULT wraps lines and ends its output with a line feed. getBytes() uses
                // the platform charset, which is UTF-8 on Android.
                String b64email = Base64.encodeToString(email.getBytes(), Base64.DEFAULT);
                String b64pwd = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
                // LinkedHashMap keeps insertion order, so iterating yields email, password,
                // country, device and, when present, accapp.
                LinkedHashMap<String, String> loginParams = new LinkedHashMap<String, String>();
                loginParams.put("email", b64email);
                loginParams.put("password", b64pwd);
                // The current network's ISO country code is upper-cased, for example "us" becomes
                // "US".
                String countryCode = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
                loginParams.put("country", countryCode);
                loginParams.put("device", "ANDRO");
                UserProfile user = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;
                // accapp is added only when both the application's user and its account are
                // non-null.
                if (user != null) {
                    if (user.account != null) {
                        loginParams.put("accapp", user.account);
                    }
                }
                // The result arrives asynchronously in PostSigninCallback.
                VideoAPIManager.loadStringData("/android/bin/signin.php", loginParams, new PostSigninCallback(activity), activity);
            }
        });
        
        _signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the Signup activity
                Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(intent);
            }
        });

        _forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the Reset Password activity
                Intent intent = new Intent(getApplicationContext(), ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        _emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateEmail();
                }
            }
        });

        _passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (!hasFocus) {
                    validatePassword();
                }
            }
        });

        // Any session whose id is not "0" is signed out before the form is used, and sess.id must
        // be non-null or equals throws. onResume repeats this check, and it also runs right after
        // onCreate when the activity starts.
        KatapyChannelApplication kca = KatapyChannelApplication.getInstance(getApplicationContext());
        UserProfile sess = kca.user;
        Log.i(TAG, "onCreate, before");
        if (sess != null) {
            if (!sess.id.equals("0")) {
                Log.i(TAG, "onCreate, after");
                signOut(sess);
            }
        }
        _emailText.setText("");
        _passwordText.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        currentSection = "signin";

        //if logged in, log out...
        KatapyChannelApplication kca = KatapyChannelApplication.getInstance(getApplicationContext());
        UserProfile sess = kca.user;
        Log.i(TAG, "onCreate, before");
        if (sess != null) {
            if (!sess.id.equals("0")) {
                Log.i(TAG, "onCreate, after");
                signOut(sess);
            }
        }
        _emailText.setText("");
        _passwordText.setText("");
    }

    /**
     * Returns true only for a non-empty string that matches Patterns.EMAIL_ADDRESS. It also sets
     * or clears the field's error text, so calling it updates the UI.
     */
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

    /**
     * Length is the only rule, 6 to 32 characters inclusive: "abcde" fails, "abcdef" passes, and a
     * 33-character value fails.
     */
    public boolean validatePassword() {
        boolean valid = true;
        String password = _passwordText.getText().toString();
        if (password.isEmpty() || password.length() < 6 || password.length() > 32) {
            _passwordText.setError("please enter between 6 and 32 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        return valid;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is acted on. It opens ChannelActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing ChannelActivity, then
        // finishes; other results are ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ChannelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens WebviewActivity on the "home" page
        // and finishes this activity.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("page", "http://channel.example/home");
        intent.putExtra("pagenm", "home");
        startActivity(intent);
        finish();
    }

    public void signOut(UserProfile sess) {
        KatapyChannelApplication kca = KatapyChannelApplication.getInstance(getApplicationContext());
        // Without a network nothing is sent and the session is left as it is; only a long toast is
        // shown.
        if (!kca.isNetworkAvailable()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), "Network Unavailable. Please make sure you are connected to a network and authorized to use data...", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        String userJson = UserProfile.toJson(sess);
        // The whole session is sent as one "user" parameter: its JSON text, Base64-encoded.
        String b64userJson = Base64.encodeToString(userJson.getBytes(), Base64.DEFAULT);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user", b64userJson);

        VideoAPIManager.StringListener signoutListener = new VideoAPIManager.StringListener() {
            @Override
            public void onStringLoaded(String response) {
                LogHelper.log("postSignout onSuccess ", response, TAG);
                // Cookies are cleared and the application is logged out before postSessionSignin
                // runs, so the new session request follows the local sign-out.
                CustomHttpClient.getInstance(getApplicationContext()).cookieStore.clear();
                KatapyChannelApplication.getInstance(getApplicationContext()).logout();
                VideoAPIManager.postSessionSignin(SigninActivity.this, new SigninCallback(SigninActivity.this), SigninActivity.this);
            }

            @Override
            public void onStringFailed() {
                // On failure only a log line is written; the local session and cookies stay in
                // place.
                Log.e(TAG, "postSignout onFailure");
            }
        };

        VideoAPIManager.loadStringData("/android/bin/signout.php", params, signoutListener, this);
    }
}
