/*
 * Checks the donation checkout and the photo capture screen under Robolectric, with no real
 * payment service or camera. The payment tests reach CheckoutActivity from the drawer and click
 * pay through payNow to capture the PaymentActivity intent. They then hand results back with
 * receiveResult, building the SDK's confirmation objects through create. The capture test reuses
 * the fields capture, camera and photo, which startCapture refills each time after cameraReady. It
 * walks the denial, blocked-folder, OK and cancel paths in that order.
 */
package com.syvonix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.syvonix.R;
import com.syvonix.utility.PhotoCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonateAndPhotoTest {

    /**
     * Types the amount, clicks pay and answers the intent started for a result, which is the
     * PayPal launch when the amount is accepted.
     */
    private static Intent payNow(CheckoutActivity checkout, String amount) {
        ((EditText) checkout.findViewById(R.id.tv_amount)).setText(amount);
        checkout.findViewById(R.id.btn_pay).performClick();
        return shadowOf(checkout).getNextStartedActivityForResult().intent;
    }

    private static <T> T create(Class<T> type, Class<?>[] parameters, Object... arguments) throws Exception {
        // getDeclaredConstructor with setAccessible reaches constructors of any visibility. The
        // parameter types must match the declared ones exactly and in order.
        Constructor<T> constructor = type.getDeclaredConstructor(parameters);
        constructor.setAccessible(true);
        return constructor.newInstance(arguments);
    }

    @Test
    public void payNowFromTheDrawerStartsPayPalAndAConfirmationOpensTheDetails() throws Exception {
        // Drawer position 5 starts CheckoutActivity. Building the checkout from that same intent
        // keeps whatever extras MainActivity put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 5, 5);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Intent paypal = payNow(checkout, "12.50");
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        PayPalPayment payment = paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // The typed text reaches the payment unchanged, so 12.50 keeps its trailing zero.
        assertEquals("12.50", payment.toJSONObject().getString("amount"));

        Class<?>[] strings = {String.class, String.class, String.class, String.class, String.class};
        // Five strings fill ProofOfPayment's constructor. Only the payment id is checked later,
        // inside the details text.
        ProofOfPayment proof = create(ProofOfPayment.class, strings, "approved", "PAY-1", "2026-12-16", "sale", "TX-1");
        PaymentConfirmation confirmation = create(PaymentConfirmation.class,
                new Class<?>[]{String.class, PayPalPayment.class, ProofOfPayment.class}, "sandbox", payment, proof);
        // Returning RESULT_OK with the confirmation extra makes the checkout start PaymentDetails
        // with the amount and a details string.
        shadowOf(checkout).receiveResult(paypal, Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation));
        Intent details = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("12.50", details.getStringExtra("paymentAmount"));
        assertTrue(details.getStringExtra("paymentDetails").contains("PAY-1"));
    }

    @Test
    public void cancelledAndInvalidPaymentsShowTheirToasts() {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        checkout.findViewById(R.id.btn_pay).performClick(); // no amount typed
        assertEquals("Invalid", ShadowToast.getTextOfLatestToast());
        // An empty amount gives the Invalid toast and starts nothing, so no launch is queued.
        assertNull(shadowOf(checkout).getNextStartedActivityForResult());
        // Each payNow launches PayPal anew, and its intent is passed back so receiveResult matches
        // the pending request. A cancel and an invalid-extras result each get their own toast, the
        // latter the same text as an empty amount.
        shadowOf(checkout).receiveResult(payNow(checkout, "5"), Activity.RESULT_CANCELED, new Intent());
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        shadowOf(checkout).receiveResult(payNow(checkout, "5"), PaymentActivity.RESULT_EXTRAS_INVALID, new Intent());
        assertEquals("Invalid", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Set by startCapture and read by the assertions; each startCapture call replaces all three.
     */
    private PhotoCaptureActivity capture;
    private Intent camera;
    private File photo;

    /** Starts the capture with its permissions held and a camera app present. */
    private void startCapture() {
        cameraReady();
        capture = Robolectric.buildActivity(PhotoCaptureActivity.class).setup().get();
        // The capture launches the camera as soon as it is set up, with no click needed.
        camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content URI under the app's provider for the Syvonix folder, and the
        // URI's last segment is the photo's file name.
        assertEquals("content://com.syvonix.provider/external_files/Syvonix/" + uri.getLastPathSegment(), uri.toString());
        photo = new File(Environment.getExternalStorageDirectory(), "Syvonix/" + uri.getLastPathSegment());
        // The file already exists before the camera returns, so the screen creates it ahead of the
        // launch.
        assertTrue(photo.exists());
    }

    private static void cameraReady() {
        // Grants both permissions the capture needs. It also registers an activity for
        // ACTION_IMAGE_CAPTURE so the package manager finds a camera app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
    }

    private void assertCanceledAndClosed() {
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void photoCaptureReturnsThePathOnOkAndCancelsOnCancelDenialOrNoFolder() throws Exception {
        // A denied camera permission, or no folder for the photo, closes the screen canceled.
        capture = Robolectric.buildActivity(PhotoCaptureActivity.class).setup().get();
        // No permissions are held yet, so the screen asks for the camera permission. Robolectric
        // records that request as an activity started for a result, here with request code 1.
        assertEquals(1, shadowOf(capture).getNextStartedActivityForResult().requestCode); // camera permission asked
        capture.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertCanceledAndClosed();
        cameraReady();
        File folder = new File(Environment.getExternalStorageDirectory(), "Syvonix");
        // A plain file named Syvonix sits where the folder should be, so no folder can be made:
        // the camera is never started and the screen closes canceled.
        assertTrue(folder.createNewFile());
        capture = Robolectric.buildActivity(PhotoCaptureActivity.class).setup().get();
        assertNull(shadowOf(capture).getNextStartedActivityForResult());
        assertCanceledAndClosed();
        // Removing the file lets the later captures create the folder.
        folder.delete();

        startCapture();
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // On OK the result carries the photo's absolute path prefixed with file:/.
        assertEquals("file:/" + photo, shadowOf(capture).getResultIntent().getStringExtra("image_path"));

        startCapture();
        // A cancel with no data intent still answers an image_path extra, left empty, and the file
        // made before the launch is deleted.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals("", shadowOf(capture).getResultIntent().getStringExtra("image_path"));
        assertFalse(photo.exists());
    }
}
