/*
 * Static helpers read and write single values in one private SharedPreferences file named by the
 * app_name string resource. Each setter commits synchronously. String getters return "" for a
 * missing key, and boolean getters return false. The logged-in and signed-in methods all share the
 * IS_USER_LOGGED_IN key, so they read and write the same flag.
 */
package com.syvonix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvonix.R;

public class PreferenceConfiguration {

    /**
     * These values are the stored key names, so changing one makes data saved under the old key
     * unreadable. Keys with no helper here can be used through getInstance.
     */
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String DEVICE_ID = "DeviceId";
    public static final String COMPANY_NAME ="COMPANY_NAME";
    public static final String IS_USER_LOGGED_IN = "IS_USER_LOGGED_IN";
    public static final String USER_ID = "USER_ID";
    public static final String REMEMBER_PASSWORD = "REMEMBER_PASSWORD";
    private static String LOGIN_ID = "LOGIN_ID";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_TYPE = "user_type";

    public static SharedPreferences getInstance(Context context) {
        // Because the file name comes from a resource, a different app_name value opens a
        // different file, and earlier values then read as absent.
        return context.getSharedPreferences((context).getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static String getLoginId(Context ctx) {
        return getInstance(ctx).getString(LOGIN_ID, "");
    }

    public static void setLoginId(Context ctx, final String loginId) {
        // commit writes to disk before returning and blocks the calling thread until it does.
        getInstance(ctx).edit().putString(LOGIN_ID, loginId).commit();
    }

    public static String getUsername(Context ctx) {
        return getInstance(ctx).getString(USERNAME, "");
    }

    public static void setUsername(Context ctx, final String username) {
        getInstance(ctx).edit().putString(USERNAME, username).commit();
    }

    public static String getUserEmail(Context ctx) {
        return getInstance(ctx).getString(USER_EMAIL, "");
    }

    public static void setUserEmail(Context ctx, final String userEmail) {
        getInstance(ctx).edit().putString(USER_EMAIL, userEmail).commit();
    }

    public static String getUserMobile(Context ctx) {
        return getInstance(ctx).getString(USER_MOBILE, "");
    }

    public static void setUserMobile(Context ctx, final String userMobile) {
        getInstance(ctx).edit().putString(USER_MOBILE, userMobile).commit();
    }

    public static String getUserType(Context ctx) { return getInstance(ctx).getString(USER_TYPE, ""); }

    public static void setUserType(Context ctx, final String userType) { getInstance(ctx).edit().putString(USER_TYPE, userType).commit(); }

    /**
     * userType plays no part in the lookup; this gives the same answer as the one-argument
     * overload.
     */
    public static boolean isUserLoggedIn(Context ctx, String userType) {
        return getInstance(ctx).getBoolean(IS_USER_LOGGED_IN, false);
    }

    public static boolean isUserLoggedIn(Context ctx) {
        return getInstance(ctx).getBoolean(IS_USER_LOGGED_IN, false);
    }

    public static void setUserLoggedIn(Context ctx, boolean isLoggedIn) {
        getInstance(ctx).edit().putBoolean(IS_USER_LOGGED_IN, isLoggedIn).commit();
    }

    /**
     * Shares the key with isUserLoggedIn, so signing in and logging in are one stored flag.
     */
    public static boolean isUserSignIn(Context ctx) {
        return getInstance(ctx).getBoolean(IS_USER_LOGGED_IN, false);
    }

    public static void setUserSignIn(Context ctx, boolean isUserSignIn) {
        getInstance(ctx).edit().putBoolean(IS_USER_LOGGED_IN, isUserSignIn).commit();
    }

}
