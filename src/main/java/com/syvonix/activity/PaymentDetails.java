/*
 * Shows the activity_payment_details layout when CheckoutActivity opens it after a confirmed
 * payment.
 */
package com.syvonix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvonix.R;

public class PaymentDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
    }
}
