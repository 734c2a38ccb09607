/*
 * Signs a user in either with email and password against the app's web service or through Google
 * Sign-In. Taps and keyboard actions lead into loginProcess, which checks the fields and
 * connectivity in order and only then calls makeCallUserLoginAPIRequest. That method's callback
 * parses the JSON reply, stores the returned user in the session and preferences, and replaces
 * this screen with MainActivity. For the Google path, onCreate builds a GoogleApiClient, signIn
 * launches the account picker, and onActivityResult hands the outcome to handleSignInResult. The
 * create-account link opens UserRegistrationActivity.
 */
package com.syvonix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.LoginData;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.Methods;
import com.syvonix.utility.PreferenceConfiguration;
import com.syvonix.utility.SessionManager;
import com.syvonix.utility.Validation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        TextView.OnEditorActionListener,
        GoogleApiClient.OnConnectionFailedListener {

    private final static String TAG = MainActivity.class.getSimpleName();
    private EditText emailET, passwordET;
    private Button loginBT, btnSignIn, btnSignOut, btnRevokeAccess;
    private ProgressDialog mProgressDialog;
    private GoogleApiClient mGoogleApiClient;
    private LinearLayout mainContainer;
    private TextView createAccountTV, forgetPassWordTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailET = findViewById(R.id.edt_email_id);
        passwordET = findViewById(R.id.edt_password);
        btnSignIn = findViewById(R.id.btn_sign_in);
        mainContainer = findViewById(R.id.main_container);
        loginBT = findViewById(R.id.btn_login);
        createAccountTV = findViewById(R.id.tv_create_an_account);
        forgetPassWordTV = findViewById(R.id.tv_forget_password);
        // setListeners must run after the findViewById calls above, because it attaches listeners
        // to the views they return.
        setListeners();
        configureGoogleSignIn();
    }

    /**
     * enableAutoManage ties the client's connect and disconnect to this activity's lifecycle and
     * reports connection failures to this class's onConnectionFailed.
     */
    private void configureGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void setListeners() {
        loginBT.setOnClickListener(this);
        emailET.setOnEditorActionListener(this);
        passwordET.setOnEditorActionListener(this);
        btnSignIn.setOnClickListener(this);
        createAccountTV.setOnClickListener(this);
    }

    /**
     * One listener serves the login button, the Google sign-in button and the create-account text,
     * and the switch picks the action by view id. Any id without a case does nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_login:
                CommonMethods.hideKeyboard(this, view);
                loginProcess();
                break;
            case R.id.tv_create_an_account:
                createAccountActivity();
                break;
            case R.id.btn_sign_in:
                signIn();
                break;
            default:
                break;
        }
    }

    private void createAccountActivity() {
       Intent intent = new Intent(this,UserRegistrationActivity.class);
       startActivity(intent);
    }

    /**
     * The email and password fields share this handler. Next moves focus to the password field,
     * and Done submits just as the login button does. Returning true consumes the action; any
     * other action id returns false, so the system handles it as usual.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isDoneKeyOrActionNext = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT: {
                passwordET.requestFocus();
                CommonMethods.hideKeyboard(this, v);
            }
            break;
            case EditorInfo.IME_ACTION_DONE: {
                CommonMethods.hideKeyboard(this, v);
                loginProcess();
            }
            break;
            default:
                isDoneKeyOrActionNext = false;
                break;
        }
        return isDoneKeyOrActionNext;
    }

    private void loginProcess() {
        String emailStr = emailET.getText().toString().trim();
        String passwordStr = passwordET.getText().toString().trim();
        if (emailStr.isEmpty()) {
            AlertDialogManager.showAlertDialog(LoginActivity.this,
                    CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_email));
        } else if (!Validation.checkEmail(emailStr)) {
            AlertDialogManager.showAlertDialog(LoginActivity.this,
                    CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.invalid_email));
        } else if (passwordStr.isEmpty()) {
            AlertDialogManager.showAlertDialog(LoginActivity.this,
                    CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_password));
        } else {
            if (!Validation.checkNetworkConnectivity(this)) {
                AlertDialogManager.showAlertDialog(LoginActivity.this,
                        CommonMethods.getString(this, R.string.txt_alert_C),
                        CommonMethods.getString(this, R.string.no_internet));
            } else {
                makeCallUserLoginAPIRequest(emailStr, passwordStr);
            }
        }
    }

    /**
     * The URL is the base URL resource followed by the login action resource. Email and password
     * go into bodyMap under their key resources, and the header map is sent empty.
     */
    private void makeCallUserLoginAPIRequest(final String emailStr, final String passWord) {
        String urlStr = CommonMethods.getString(this, R.string.WS_BASE_URL);
        urlStr += CommonMethods.getString(this, R.string.ACTION_lOGIN);
        HashMap<String, String> headerMap = new HashMap<>();
        final HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(getString(R.string.key_email), emailStr);
        bodyMap.put(getString(R.string.key_password), passWord);
        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(headerMap, bodyMap, urlStr,
                HttpRequestUtility.METHOD_POST, 0, this, true, new HttpRequestUtility.HttpRequestResponseListener() {

            @Override
            public void callBackHttpRequest(String messageStatus, int httpResponseCode) {
                try {
                    if (messageStatus
                            .equalsIgnoreCase(CommonMethods.getString(LoginActivity.this,
                                    R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(LoginActivity.this,
                                CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(LoginActivity.this, R.string.something_went_wrong));

                    } else if (messageStatus
                            .equalsIgnoreCase(CommonMethods.getString(LoginActivity.this, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(LoginActivity.this,
                                CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(LoginActivity.this, R.string.msg_slow_network_C));

                    } else {
                        if (messageStatus != null) {
                            JSONObject jsonObject = new JSONObject(messageStatus);
                            // Success needs the success key both present and true. Otherwise the
                            // server's text under the message key becomes the alert body; if that
                            // key is missing, getString throws and the generic alert appears
                            // instead.
                            if (jsonObject.has(getString(R.string.key_success))
                                    && jsonObject.getBoolean(getString(R.string.key_success))) {
                                JSONObject dataObj = jsonObject.getJSONObject(getString(R.string.key_data));
                                Gson gson = new Gson();
                                LoginData loginData = gson.fromJson(dataObj.toString(), LoginData.class);
                                // The user is stored in the session first, then the user type is
                                // set to an empty string and the logged-in flag to true. The login
                                // id is taken from CommonMethods.getUser, which is called only
                                // after saveUser has run.
                                SessionManager.getInstance(LoginActivity.this).saveUser(loginData);
                                PreferenceConfiguration.setUserType(LoginActivity.this,"");
                                PreferenceConfiguration.setUserLoggedIn(LoginActivity.this, true);
                                PreferenceConfiguration.setLoginId(LoginActivity.this, CommonMethods.getUser(LoginActivity.this).getUserID());
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                Methods.overridePendingTransitionEnter(LoginActivity.this);
                                // Finishing removes the login screen from the back stack, so Back
                                // from MainActivity does not return here.
                                finish();
                            } else {
                                String successMsg = jsonObject.getString(getString(R.string.key_message));
                                AlertDialogManager.showAlertDialog(LoginActivity.this,
                                        CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                                        successMsg);
                            }
                        }
                    }
                } catch (Exception ex) {
                    AlertDialogManager.showAlertDialog(LoginActivity.this,
                            CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                            CommonMethods.getString(LoginActivity.this, R.string.something_went_wrong));

                }
            }
        });
        httpRequestUtility.execute();
    }

    /**
     * Builds the same email and password pair as a JSONObject under the same key resources. A
     * failing put is printed, and the object is returned with whatever keys were added.
     */
    private JSONObject createSchemaUserLogin(String emailStr, String passWord) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(getString(R.string.key_email), emailStr);
            jsonObject.put(getString(R.string.key_password), passWord);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The request code comes from an integer resource, and onActivityResult compares against the
     * same resource, so both sides always agree.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, getResources().getInteger(R.integer.RC_SIGN_IN));
    }

    /**
     * super runs first for every result; only the Google sign-in request code is turned into a
     * GoogleSignInResult here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getResources().getInteger(R.integer.RC_SIGN_IN)) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success MainActivity is opened. On failure only the log line is written and the user
     * stays on this screen.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
    }
}
