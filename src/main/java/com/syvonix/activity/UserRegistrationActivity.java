/*
 * Collects name, email, mobile number and password, checks them locally, and posts them as JSON to
 * the registration endpoint. The submit button calls setData, which copies the trimmed text into
 * the string fields and runs the checks in order. Only when all checks pass and the network is up
 * does callUserRegistrationURL build the body through createSchemaUserRegistration and send it.
 * The response callback sends the user to LoginActivity on success, and otherwise shows the
 * server's message or a generic error.
 */
package com.syvonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvonix.R;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.Validation;

import java.util.HashMap;

import org.json.JSONObject;

public class UserRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The string fields below are filled by setData and read by createSchemaUserRegistration, so
     * the request body reflects the last submit.
     */
    private EditText UserNameET, emailIdET, mobileNoET, passwordET, confirmPasswordET;
    private String userNameString, emailIdString, mobileNoString, passwordString, confirmPasswordString;
    private Button submitBT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registraction);
        initview();
    }

    private void initview() {
        UserNameET = findViewById(R.id.edt_name);
        emailIdET = findViewById(R.id.edt_email_user);
        mobileNoET = findViewById(R.id.edt_mobile);
        passwordET = findViewById(R.id.edt_password);
        confirmPasswordET = findViewById(R.id.edt_confrom_password);
        submitBT = findViewById(R.id.btn_submit);
        // Only the submit button gets a listener here, and onClick's switch has no other case.
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                setData();
                break;
        }
    }

    /**
     * Checks stop at the first failure, in this order: name, email, mobile, password,
     * confirmation, match, then network. Each failure shows its own alert, and the string fields
     * keep the values just read even when a check fails.
     */
    private void setData() {
        userNameString = UserNameET.getText().toString().trim();
        emailIdString = emailIdET.getText().toString().trim();
        mobileNoString = mobileNoET.getText().toString().trim();
        passwordString = passwordET.getText().toString().trim();
        confirmPasswordString = confirmPasswordET.getText().toString().trim();
        if (userNameString.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_user_name));
        } else if (emailIdString.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_email));
        } else if (mobileNoString.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_mobile_no));
        } else if (passwordString.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_password));
        } else if (confirmPasswordString.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.confirm_password));
        } else if (!confirmPasswordString.equals(passwordString)) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.msg_password_not_same_C));
        } else {
            if (!Validation.checkNetworkConnectivity(this)) {
                AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                        CommonMethods.getString(this, R.string.no_internet));
            } else {
                callUserRegistrationURL();
            }
        }
    }

    /**
     * The URL is the base URL resource followed by the registration action resource. Unlike the
     * login request, the body is sent as one JSON string rather than a field map, and the header
     * map stays empty.
     */
    private void callUserRegistrationURL() {
        String urlStr = CommonMethods.getString(this, R.string.WS_BASE_URL);
        urlStr += CommonMethods.getString(this, R.string.ACTION_USER_REGISTRATION);
        final HashMap<String, String> headerMap = new HashMap<>();
        // createSchemaUserRegistration reads the fields setData has just filled, so it must run
        // after setData within the same submit. The confirmation password is not part of the body.
        String bodyString = createSchemaUserRegistration().toString();
        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(headerMap, bodyString, urlStr,
                HttpRequestUtility.METHOD_POST, 0, this, true, new HttpRequestUtility.HttpRequestResponseListener() {

            @Override
            public void callBackHttpRequest(String messageStatus, int httpResponseCode) {
                // A null reply throws on the first equalsIgnoreCase and reaches the catch, which
                // shows the generic alert. Timeout and generic-error markers are matched ignoring
                // case before any JSON parsing.
                try {
                    if (messageStatus
                            .equalsIgnoreCase(CommonMethods.getString(UserRegistrationActivity.this,
                                    R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(UserRegistrationActivity.this,
                                CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(UserRegistrationActivity.this, R.string.something_went_wrong));

                    } else if (messageStatus
                            .equalsIgnoreCase(CommonMethods.getString(UserRegistrationActivity.this, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(UserRegistrationActivity.this,
                                CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(UserRegistrationActivity.this, R.string.msg_slow_network_C));

                    } else {
                        if (messageStatus != null) {
                            JSONObject jsonObject = new JSONObject(messageStatus);
                            if (jsonObject.has(getString(R.string.key_success))
                                    && jsonObject.getBoolean(getString(R.string.key_success))) {
                                // The data object and its user_id are read before any navigation,
                                // so if either is missing, getString or getJSONObject throws, no
                                // screen opens, and only the generic alert appears.
                                JSONObject dataObj = jsonObject.getJSONObject(getString(R.string.key_data));
                                String userId = dataObj.getString("user_id");
                                // LoginActivity is opened as a new screen, and the finish below
                                // removes this one, so Back from the login screen skips the
                                // registration form.
                                Intent intent = new Intent(UserRegistrationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // A toast, unlike an alert on this finishing screen, stays over the
                                // login screen.
                                CommonMethods.toast(UserRegistrationActivity.this,
                                        jsonObject.getString(getString(R.string.key_message)));
                                finish();
                            } else {
                                // On an unsuccessful reply, the server's text under the message
                                // key is shown as the alert body. If that key is missing, the
                                // generic alert appears instead.
                                String successMsg = jsonObject.getString(getString(R.string.key_message));
                                AlertDialogManager.showAlertDialog(UserRegistrationActivity.this,
                                        CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                                        successMsg);
                            }
                        }
                    }
                } catch (Exception ex) {
                    AlertDialogManager.showAlertDialog(UserRegistrationActivity.this,
                            CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                            CommonMethods.getString(UserRegistrationActivity.this, R.string.something_went_wrong));

                }
            }
        });
        httpRequestUtility.execute();
    }

    /**
     * Keys come from string resources and values from the fields setData stored. A failing put is
     * printed, and the object is still returned and sent with whatever keys were added.
     */
    private JSONObject createSchemaUserRegistration() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(getString(R.string.key_name), userNameString);
            jsonObject.put(getString(R.string.key_email), emailIdString);
            jsonObject.put(getString(R.string.key_mobile), mobileNoString);
            jsonObject.put(getString(R.string.key_password), passwordString);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return jsonObject;
    }
}
