/*
 * Screens extend this to share loadBannerAd, each passing the AdView from its own layout.
 */
package com.syvonix.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's screens: loads the banner ad that each screen's layout holds.
 */
public class BaseFragment extends Fragment {

    /**
     * Requests an ad with a default request.
     */
    public void loadBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
