/*
 * Sets up a membership screen with monthly and yearly buttons and a loading view. When a billing
 * provider is present, onCreate hides the content behind the wait screen and then asks for product
 * details.
 */
package com.syvonix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syvonix.R;
import com.syvonix.billingmodule.billing.BillingProvider;

public class PremiumMembershipActivity extends AppCompatActivity {

    private View mLoadingView;
    private RelativeLayout mParentView;
    private BillingProvider mBillingProvider;
    private Button btnMonthly,btnYearly;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_premium_membership);
        mLoadingView = findViewById(R.id.screen_wait);
        mParentView = findViewById(R.id.parent_view);
        btnMonthly = findViewById(R.id.btn_monthly);
        btnYearly = findViewById(R.id.btn_yearly);

        if (mBillingProvider != null) {
            handleManagerAndUiReady();
        }
    }

    private void handleManagerAndUiReady() {

        // Show a loading screen until the purchase data is available
        setWaitScreen(true);
        querySkuDetails();
    }

    /**
     * The two views are switched in opposite directions, so only one of them is visible at a time:
     * true shows the loading view and hides the parent layout, and false does the reverse.
     */
    private void setWaitScreen(boolean set) {
        mParentView.setVisibility(set ? View.GONE : View.VISIBLE);
        mLoadingView.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    private void querySkuDetails() {
    }
}
