/*
 * Drives the registration, login, change-password and Google sign-in screens under Robolectric
 * against StandInServer, which starts once for the whole class and keeps what each test registers.
 * Each test builds its activity, fills fields with type and clicks. alertAfter and registered then
 * poll through TestDevice.waitFor until the alert or the finishing screen appears, so the
 * asynchronous server replies are awaited. Emails carry a System.nanoTime suffix so every
 * registration is new. forgetSession clears the SessionManager singleton before each test so no
 * logged-in user carries over.
 */
package com.syvonix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.fragment.ChangePasswordFragment;
import com.syvonix.stub.StandInServer;
import com.syvonix.utility.PreferenceConfiguration;
import com.syvonix.utility.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void forgetSession() throws Exception {
        // SessionManager keeps its instance in a static field. Nulling it through reflection makes
        // the next getInstance build a fresh session; a static field takes null as its target
        // object.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The next "Alert" after the click (Play services' own dialog, shown on login, is passed over). */
    private static String alertAfter(View button) throws Exception {
        // Counting the dialogs already shown lets the scan below skip every alert from earlier
        // clicks in the same test.
        final int before = ShadowDialog.getShownDialogs().size();
        final String title = button.getContext().getString(R.string.txt_alert_C);
        final String[] message = new String[1];
        button.performClick();
        TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                // Only dialogs shown after the click are searched. Of those, the last AlertDialog
                // whose title matches wins, because each match overwrites message[0].
                for (Dialog dialog : shown.subList(before, shown.size())) {
                    if (dialog instanceof AlertDialog
                            && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                        message[0] = shadowOf((AlertDialog) dialog).getMessage().toString();
                    }
                }
                // Polling stops as soon as a matching alert has been captured.
                return message[0] != null;
            }
        });
        return message[0];
    }

    /** Submits a registration the server takes: the screen closes with the server's message as a toast. */
    private static String registered(View submit) throws Exception {
        submit.performClick();
        // A successful registration finishes the screen, so waiting for isFinishing covers the
        // server round trip before the toast is read.
        TestDevice.waitFor(() -> ((Activity) submit.getContext()).isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds a fresh registration screen and fills every field, using fixed name and mobile values
     * plus the given email and passwords. It answers the submit button, whose context is the
     * activity itself.
     */
    private static View registration(String email, String password, String confirmation) {
        View form = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get()
                .getWindow().getDecorView();
        type(form, R.id.edt_name, "Amina");
        type(form, R.id.edt_email_user, email);
        type(form, R.id.edt_mobile, "0500000000");
        type(form, R.id.edt_password, password);
        type(form, R.id.edt_confrom_password, confirmation);
        return form.findViewById(R.id.btn_submit);
    }

    @Test
    public void registrationCatchesAMismatchOpensLoginAndAKnownEmailGetsTheServersMessage() throws Exception {
        // The nanoTime suffix gives an email the server has not seen yet, even though the server
        // keeps its users across tests.
        String email = "new" + System.nanoTime() + "@example.com";
        View submit = registration(email, "secret1", "secret2");
        assertEquals(submit.getContext().getString(R.string.msg_password_not_same_C), alertAfter(submit));
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // no progress dialog: no request
        // The same screen is resubmitted once the confirmation matches, and this time the request
        // goes out and succeeds.
        type(submit.getRootView(), R.id.edt_confrom_password, "secret1");
        assertEquals("Registration successful.", registered(submit));
        Activity screen = (Activity) submit.getContext();
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        // A second registration with the email just used reaches the server, and the server's
        // refusal text is shown in the alert unchanged.
        assertEquals("The email " + email + " is already registered.",
                alertAfter(registration(email, "other", "other")));
    }

    @Test
    public void loginChecksItsFieldsThenSavesTheSessionOrShowsTheServersMessage() throws Exception {
        String email = "login" + System.nanoTime() + "@example.com";
        // Registers a fresh user first so the later login has a real account to check against.
        registered(registration(email, "secret1", "secret1"));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = login.getWindow().getDecorView();
        View button = login.findViewById(R.id.btn_login);
        // The checks run in field order: an empty email, then a malformed one, then an empty
        // password each stop the click before any request. Only the wrong password reaches the
        // server.
        assertEquals(login.getString(R.string.no_email), alertAfter(button));
        type(form, R.id.edt_email_id, "not-an-email");
        assertEquals(login.getString(R.string.invalid_email), alertAfter(button));
        type(form, R.id.edt_email_id, email);
        assertEquals(login.getString(R.string.no_password), alertAfter(button));
        type(form, R.id.edt_password, "wrong");
        assertEquals("Invalid email or password.", alertAfter(button));

        // The padded password still logs in, so surrounding spaces are not counted against it.
        type(form, R.id.edt_password, " secret1 ");
        button.performClick();
        TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), started(login));
        // After login, the stored login ID matches the user SessionManager holds, and the
        // logged-in flag is set.
        assertEquals(SessionManager.getInstance(login).getUser().getUserID(), PreferenceConfiguration.getLoginId(login));
        assertTrue(PreferenceConfiguration.isUserLoggedIn(login));
    }

    @Test
    public void changePasswordFromTheDrawerChecksTheEmailAndTheCurrentPassword() throws Exception {
        String email = "change" + System.nanoTime() + "@example.com";
        registered(registration(email, "secret1", "secret1"));
        // Drawer position 3 puts ChangePasswordFragment in the container. Idling the main looper
        // runs the pending fragment transaction before its view is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        type(form, R.id.edt_current_password, "wrong");
        type(form, R.id.edt_new_password, "secret2");
        type(form, R.id.edt_confrom_password, "secret2");
        View submit = form.findViewById(R.id.btn_submit_cp);
        // With the email left empty, the form stops at the email check even though all password
        // fields are filled.
        assertEquals(main.getString(R.string.no_email), alertAfter(submit));
        type(form, R.id.edt_chenge_email_id, email);
        assertEquals("The email or the current password is wrong.", alertAfter(submit));

        type(form, R.id.edt_current_password, "secret1");
        // With the right current password the change succeeds and the form is replaced, as the
        // next assertion checks.
        assertEquals("Password changed successfully.", alertAfter(submit));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChangePasswordFragment);
    }

    @Test
    public void googleSignInStartsTheSignInIntentAndItsSuccessOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        // The sign-in button starts the Play services sign-in intent for a result. Returning
        // RESULT_OK with a default account and a success status is enough for LoginActivity to
        // open MainActivity.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals(MainActivity.class.getName(), started(login));
    }
}
