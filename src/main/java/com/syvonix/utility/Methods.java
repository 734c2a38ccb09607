/*
 * Holds the shared slide animation for screen changes, which takes effect when called right after
 * startActivity or finish.
 */
package com.syvonix.utility;

import android.app.Activity;

public class Methods {

    /**
     * The new screen slides in from the left while the old one leaves to the right.
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
