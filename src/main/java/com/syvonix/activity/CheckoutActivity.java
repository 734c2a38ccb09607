/*
 * Takes an amount typed by the user, hands it to the PayPal SDK's payment screen as a USD sale,
 * and opens the payment details screen once PayPal returns a confirmation. onCreate starts
 * PayPalService with the shared configuration, and the pay button calls processPayment, which
 * launches PaymentActivity under PAYPAL_REQUEST_CODE. onActivityResult matches that code to read
 * the outcome. The field amount carries the typed text from processPayment to onActivityResult, so
 * the details screen receives the string last submitted. onDestroy stops the service that onCreate
 * started.
 */
package com.syvonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvonix.R;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;

public class CheckoutActivity extends AppCompatActivity {

    /**
     * onActivityResult compares against this value to recognise the result coming back from
     * PaymentActivity.
     */
    private static final int PAYPAL_REQUEST_CODE = 7171;
    /**
     * One static sandbox configuration is passed both to the service start and to every payment
     * intent, so the service and the payment screen get the same environment and client id.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    EditText etAmount;
    Button btnPayNow;
    String amount = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        // The service receives the configuration before any payment can be launched;
        // processPayment passes the same object again in its own intent.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);

        etAmount = findViewById(R.id.tv_amount);
        btnPayNow = findViewById(R.id.btn_pay);

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processPayment();
            }
        });
    }

    private void processPayment() {
        amount =   etAmount.getText().toString();
        // new BigDecimal throws NumberFormatException on empty or non-numeric input, e.g. "" or
        // "10,5": the screen then shows "Invalid" and stays.
        PayPalPayment payPalPayment;
        try {
            payPalPayment = new PayPalPayment(new BigDecimal(amount),
                "USD",
                "Donate",
                PayPalPayment.PAYMENT_INTENT_SALE);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Invalid", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payPalPayment);
        startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == PAYPAL_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                // Only RESULT_OK with a non-null confirmation leads on; toString(4) pretty-prints
                // the confirmation JSON with four-space indents before it is passed as text.
                PaymentConfirmation paymentConfirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if(paymentConfirmation!=null){
                    try{
                        String paymentDetails = paymentConfirmation.toJSONObject().toString(4);
                        startActivity(new Intent(this, PaymentDetails.class)
                                            .putExtra("paymentDetails",paymentDetails)
                                            .putExtra("paymentAmount",amount));

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }else if(resultCode == RESULT_CANCELED){
                // Result codes other than the three checked here are dropped without any message.
                Toast.makeText(this,"Cancel",Toast.LENGTH_LONG).show();
            }else if(resultCode == PaymentActivity.RESULT_EXTRAS_INVALID){
                Toast.makeText(this,"Invalid",Toast.LENGTH_LONG).show();
            }
        }
    }
}
