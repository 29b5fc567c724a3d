/*
 * Account-creation screen that validates a form and sends it to the subscription endpoint.
 * onCreate binds the views, fills two offer labels from the application's subscription status, and
 * wires the signup button, the login link and validation on focus loss. It also builds the
 * progress dialog once. A signup click checks email, password, repeated password and terms box in
 * that order, and shows a validation alert on any failure. Otherwise it posts Base64-encoded name,
 * email and password, with PostSignupCallback taking the reply. showSignupFailed shows the failure
 * dialog and re-enables the form.
 */
package com.vallazo.android.ny2c.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.listeners.SignupFailedDismissListener;
import app.listeners.SignupNetworkToast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.util.LinkedHashMap;

public class SignupActivity extends BaseActivity {

    private static final String TAG = "SignupActivity";
    /**
     * Only writes a log line; the views are not bound until onCreate.
     */
    public SignupActivity() {
        Log.d(TAG,"constructor");
    }

    @BindView(R.id.offer1) public TextView _offer1Label;
    @BindView(R.id.offer2) public TextView _offer2Label;
    @BindView(R.id.input_name) public EditText _nameText;
    @BindView(R.id.input_email) public EditText _emailText;
    @BindView(R.id.input_password) public EditText _passwordText;
    @BindView(R.id.input_reEnterPassword) public EditText _reEnterPasswordText;
    @BindView(R.id.btn_signup) public Button _signupButton;
    @BindView(R.id.link_login) public TextView _loginLink;
    @BindView(R.id.termsCheck) public CheckBox _termsCheck;
    @BindView(R.id.toolbar) public Toolbar _toolbar;
    @BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

    /**
     * Created once in onCreate and reused: a click shows it, and the network check or
     * showSignupFailed dismisses it.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        setupToolbar(_toolbar, true, null);
        configureBottomNavigation(_bottomToolbar);
        currentSection = "signup";

        // Both offer texts come from the application's subscriptionStatus, which must be non-null
        // when this screen is created.
        _offer1Label.setText(KatapyChannelApplication.getInstance(getApplicationContext()).subscriptionStatus.offer1);
        _offer2Label.setText(KatapyChannelApplication.getInstance(getApplicationContext()).subscriptionStatus.offer2);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Handle the button click
                Log.d(TAG,"Signup");
                boolean validate = true;
                // The || short-circuits at the first failing check, so for example a bad email
                // leaves the password fields without error text on that click.
                if (!validateEmail() || !validatePassword() || !validatePasswordMatch()) {
                    validate = false;
                }
                //validate the terms agreement
                if (validate) {
                    boolean termsOK = true;
                    if (!_termsCheck.isChecked()) {
                        termsOK = false;
                        _termsCheck.setError("Please agree to the privacy policy and terms");
                    } else {
                        _termsCheck.setError(null);
                    }
                    validate = termsOK;
                }
                if (!validate) {
                    Log.i(TAG, "onValidationFailed");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SignupActivity.this);

                    String dialogTitle = "Validation Error";
                    String dialogMessage = "Please check the errors above the input fields and try again.";

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(dialogMessage)
                            .setTitle(dialogTitle)
                            .setPositiveButton("OK", new SignupFailedDismissListener());

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show the alert
                    alertDialog.show();
                    // The form stays usable after the alert; the button is disabled only once
                    // validation passes.
                    _signupButton.setEnabled(true);
                    return;
                }

                _signupButton.setEnabled(false);

                // progressDialog is built further down in onCreate, after this listener is set. A
                // click can only arrive after onCreate returns, so the dialog exists by then.
                progressDialog.show();

                String name = _nameText.getText().toString();
                String email = _emailText.getText().toString();
                String password = _passwordText.getText().toString();
                String confirmPassword = _reEnterPasswordText.getText().toString();

                KatapyChannelApplication kca = KatapyChannelApplication.getInstance(SignupActivity.this);
                if (!kca.isNetworkAvailable()) {
                    SignupActivity.this.runOnUiThread(new SignupNetworkToast(SignupActivity.this));
                    // Nothing is sent, so the button and the progress dialog are restored here.
                    _signupButton.setEnabled(true);
                    progressDialog.dismiss();
                    return;
                }

                // Each value is encoded with Base64.DEFAULT, which adds a trailing line feed.
                // Unlike sign-in, no country or account parameter is added.
                String b64name = Base64.encodeToString(name.getBytes(), Base64.DEFAULT);
                String b64email = Base64.encodeToString(email.getBytes(), Base64.DEFAULT);
                String b64pwd = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
                LinkedHashMap<String, String> signupParams = new LinkedHashMap<String, String>();
                signupParams.put("name",b64name);
                signupParams.put("email",b64email);
                signupParams.put("password",b64pwd);
                signupParams.put("device", "ANDRO");
                VideoAPIManager.loadStringData("/android/bin/subscribe.php", signupParams, new PostSignupCallback(SignupActivity.this), SignupActivity.this);
            }
        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the Signin activity
                Intent intent = new Intent(getApplicationContext(), SigninActivity.class);
                startActivity(intent);
            }
        });

        // LinkMovementMethod lets links in the checkbox text be followed by touch.
        _termsCheck.setMovementMethod(LinkMovementMethod.getInstance());

        progressDialog = new ProgressDialog(SignupActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Creating Account...");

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

        _reEnterPasswordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (!hasFocus) {
                    validatePasswordMatch();
                }
            }
        });

        // The name is kept, but the email and both password fields are emptied here and on every
        // onResume.
        _emailText.setText("");
        _passwordText.setText("");
        _reEnterPasswordText.setText("");
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        currentSection = "signup";
        _emailText.setText("");
        _passwordText.setText("");
        _reEnterPasswordText.setText("");
    }

    /**
     * emailIsDuplicate is a boxed Boolean that is unboxed in the if, so null throws
     * NullPointerException. true chooses the duplicate-email text and false the general one.
     */
    public void showSignupFailed(Boolean emailIsDuplicate) {
        Log.i(TAG, "onSignupFailed");

        String dialogMessage;

        if (emailIsDuplicate) {
            dialogMessage = "We were unable to process the request. An account with this email already exists.";
        } else {
            dialogMessage = "Unfortunately we are not able to process your request at this time. Please try again later.";
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SignupActivity.this);

        String dialogTitle = "Unable to process";

        // set dialog message
        alertDialogBuilder
                .setMessage(dialogMessage)
                .setTitle(dialogTitle)
                .setPositiveButton("OK", new SignupFailedCloseListener());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show the alert
        alertDialog.show();
        // Re-enables the button and dismisses the dialog shown by the click, so the user can
        // retry. The OK listener only logs, and the AlertDialog closes itself.
        _signupButton.setEnabled(true);
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the signup flow: it opens ChannelActivity with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes this screen.
        Intent intent = new Intent(this, ChannelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public boolean validateEmail() {
        boolean valid = true;
        String email = _emailText.getText().toString();
        // Same rule as on sign-in: a non-empty string matching Patterns.EMAIL_ADDRESS, with the
        // error text set or cleared as a side effect.
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("please enter a valid email address");
            valid = false;
        } else {
            _emailText.setError(null);
        }
        return valid;
    }

    public boolean validatePassword() {
        boolean valid = true;
        String password = _passwordText.getText().toString();
        // Length 6 to 32 inclusive is the only rule; for example "abc12" fails and "abc123"
        // passes.
        if (password.isEmpty() || password.length() < 6 || password.length() > 32) {
            _passwordText.setError("please enter between 6 and 32 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        return valid;
    }

    public boolean validatePasswordMatch() {
        boolean valid = true;
        String password = _passwordText.getText().toString();
        String confirmPassword = _reEnterPasswordText.getText().toString();
        // The comparison is exact and case-sensitive, so "Secret1" against "secret1" fails. An
        // empty repeat always fails, even when the first field is empty too.
        if (confirmPassword.isEmpty() || !confirmPassword.equals(password)) {
            _reEnterPasswordText.setError("Passwords do not match!");
            valid = false;
        } else {
            _reEnterPasswordText.setError(null);
        }
        return valid;
    }

    /**
     * Runs after finish() once the welcome dialog's Continue has opened the user's page; nothing
     * is left to do.
     */
    public void afterFinish() {
    }
}
