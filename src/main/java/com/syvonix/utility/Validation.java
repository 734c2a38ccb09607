/*
 * Input checks: an email must match Android's EMAIL_ADDRESS pattern in full, and the network check
 * defers to CommonMethods.isInternetConnected.
 */
package com.syvonix.utility;

import android.content.Context;
import android.util.Patterns;

public class Validation {

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkNetworkConnectivity(Context context) {
        return CommonMethods.isInternetConnected(context);
    }
}
