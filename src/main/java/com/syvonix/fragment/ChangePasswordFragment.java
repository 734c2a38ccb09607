/*
 * Collects the current password, a new password typed twice and an email address, checks them
 * locally, then posts them to the change-password web service and reports the server's answer in
 * an alert. The submit button's click handler hides the keyboard and runs setData, which trims
 * each field into the string fields and stops at the first failing check. Only when all checks
 * pass does callChangePasswordAPI read those same string fields to build the request. The response
 * listener either leaves the screen and shows the success message or shows the error text.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.Validation;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private Context context;

    /**
     * Trimmed snapshots of the inputs, written by setData and read afterwards by
     * callChangePasswordAPI, so the request carries exactly what was validated.
     */
    private String currentPasswordString, newPasswordString, confirmPasswordString,
            emailIdString;
    private EditText currentPasswordET, newPasswordET, confirmPasswordET,
            emailIdET;
    private Button submitBT;

    private View convertView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and cached; if the view is recreated the same hierarchy is returned, and
        // initview binds to it again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_change_password,
                    container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true,
                getString(R.string.nav_change_password));
        initview();

    }

    /**
     * Must run after onCreateView has set convertView, since every lookup goes through it rather
     * than the view argument.
     */
    private void initview() {
        currentPasswordET = convertView
                .findViewById(R.id.edt_current_password);
        newPasswordET = convertView
                .findViewById(R.id.edt_new_password);
        emailIdET = convertView
                .findViewById(R.id.edt_chenge_email_id);
        confirmPasswordET = convertView
                .findViewById(R.id.edt_confrom_password);
        submitBT = convertView.findViewById(R.id.btn_submit_cp);
        submitBT.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_submit_cp) {
            CommonMethods.hideKeyboard(getActivity(), view);
            setData();

        }

    }


    /**
     * Checks run in a fixed order (current password, new password, email, confirm password,
     * confirm matching new, network), and only the first failure is shown. For example, with all
     * fields filled but the confirm value differing from the new one, the mismatch alert appears
     * and no request is made. Values are trimmed first, so a field holding only spaces counts as
     * empty.
     */
    private void setData() {

        currentPasswordString = currentPasswordET.getText().toString().trim();
        newPasswordString = newPasswordET.getText().toString().trim();
        emailIdString = emailIdET.getText().toString().trim();
        confirmPasswordString = confirmPasswordET.getText().toString().trim();

        if (currentPasswordString.isEmpty()) {
            AlertDialogManager.showAlertDialog(context,
                    CommonMethods.getString(context, R.string.txt_alert_C),
                    CommonMethods.getString(context, R.string.msg_enter_current_password_C));

        } else if (newPasswordString.isEmpty()) {
            AlertDialogManager.showAlertDialog(context,
                    CommonMethods.getString(context, R.string.txt_alert_C),
                    CommonMethods.getString(context, R.string.msg_enter_new_password_C));

        } else if (emailIdString.isEmpty()) {
            AlertDialogManager.showAlertDialog(context,
                    CommonMethods.getString(context, R.string.txt_alert_C),
                    CommonMethods.getString(context, R.string.no_email));

        } else if (confirmPasswordString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C), CommonMethods.getString(getActivity(), R.string.confirm_password));

        } else if (!confirmPasswordString.equals(newPasswordString)) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C), CommonMethods.getString(getActivity(), R.string.msg_new_password_not_same_C));

        } else if (!Validation.checkNetworkConnectivity(context)) {
            AlertDialogManager.showAlertDialog(context,
                    CommonMethods.getString(context, R.string.txt_alert_C),
                    CommonMethods.getString(context, R.string.no_internet));

        } else {
            callChangePasswordAPI();


        }

    }


    private void callChangePasswordAPI() {

        // The endpoint is the base URL string resource with the change-password action resource
        // appended.
        String URL_CHANGE_PASSWORD = CommonMethods.getString(context, R.string.WS_BASE_URL) + CommonMethods.getString(context, R.string.Action_change_password);
        // Parameter keys come from string resources; the confirm value is not sent, since it is
        // only needed for the match check.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put(getString(R.string.key_current_password), currentPasswordString);
        mapParams.put(getString(R.string.key_new_password), newPasswordString);
        mapParams.put(getString(R.string.key_email), emailIdString);

        // POST with an empty header map; the listener below receives the response body as a
        // string.
        new HttpRequestUtility(new HashMap<String, String>(), mapParams, URL_CHANGE_PASSWORD, HttpRequestUtility.METHOD_POST, 100,
                getActivity(), true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int responseCode) {
                try {
                    // The utility reports failures as special response strings, so these two
                    // constants are compared before the body is treated as JSON.
                    if (response.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                CommonMethods.getString(context, R.string.something_went_wrong));
                    } else if (response.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C),
                                CommonMethods.getString(context, R.string.msg_slow_network_C));
                    } else {
                        if (response != null) {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Success needs key_success to be both present and true; a missing
                            // flag falls through to the error branch, which still expects a
                            // message key.
                            if (jsonResponse.has(getString(R.string.key_success))
                                    && jsonResponse.getBoolean(getString(R.string.key_success))) {
                                // A missing data object throws here, which skips the navigation
                                // and leads to the generic error alert; the object is not read
                                // further.
                                JSONObject jsonObjectData = jsonResponse.getJSONObject(getString(R.string.key_data));
                                // Leaves this screen before the alert appears, so the server's
                                // message is shown over the previous screen.
                                getActivity().onBackPressed();
                                AlertDialogManager.showAlertDialog(context,
                                        CommonMethods.getString(context, R.string.txt_alert_C),
                                        jsonResponse.getString(context.getString(R.string.key_message)));

                            } else {
                                AlertDialogManager.showAlertDialog(context,
                                        CommonMethods.getString(context, R.string.txt_alert_C),
                                        jsonResponse.getString(getString(R.string.key_message)));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialogManager.showAlertDialog(context,
                            CommonMethods.getString(context, R.string.txt_alert_C),
                            CommonMethods.getString(context, R.string.something_went_wrong));
                }
            }
        }).execute();
    }


}
