/*
 * A process-wide singleton stores the signed-in LoginData as one object in the ComplexPreferences
 * file "IRMS_PREFERENCE", keyed by LoginData's class name. saveUser, getUser and deleteSession
 * each open that file afresh through getPreference.
 */
package com.syvonix.utility;

import android.content.Context;

import com.syvonix.model.LoginData;

public class SessionManager {

    private static final String TAG = "SessionManager";

    /**
     * The context from the first getInstance call is kept for the life of the process.
     */
    private final Context mContext;
    private final String PREFERENCE_NAME = "IRMS_PREFERENCE";
    private static SessionManager instance;

    private SessionManager(Context mContext) {
        this.mContext = mContext;
    }

    public void saveUser(LoginData model) {
        ComplexPreferences complexPreferences = getPreference();
        complexPreferences.putObject(LoginData.class.getName(), model);
        complexPreferences.commit();
    }

    private ComplexPreferences getPreference() {
        return ComplexPreferences.getComplexPreferences(mContext, PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public LoginData getUser() {
        // Returns null when no user has been saved or after deleteSession.
        return getPreference().getObject(LoginData.class.getName(), LoginData.class, null);
    }

    public void deleteSession() {
        getPreference().clear().commit();
    }
    /**
     * Contexts passed after the first call are ignored, because the instance already exists.
     */
    public static SessionManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new SessionManager(mContext);
        }
        return instance;
    }
}
