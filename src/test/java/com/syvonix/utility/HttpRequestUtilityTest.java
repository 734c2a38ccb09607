/*
 * Sends three POSTs through HttpRequestUtility, which reports through a listener with the response
 * body and the request code it was given. request() clears the last answer, starts the task and
 * polls until the listener sets a new one, so each call waits for its own reply. The calls send a
 * JSON body to register, a form map to log in, and the same login to a port where nothing listens.
 * The last must yield the app's generic failure string in place of a body.
 */
package com.syvonix.utility;

import android.content.Context;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.stub.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String answer;
    private int answerCode;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private void request(HttpRequestUtility task) throws Exception {
        // Reset first so that the previous call's answer cannot end the wait early.
        answer = null;
        task.execute();
        TestDevice.waitFor(() -> answer != null);
    }

    private final HttpRequestUtility.HttpRequestResponseListener listener = new HttpRequestUtility.HttpRequestResponseListener() {
        @Override
        public void callBackHttpRequest(String response, int requestCode) {
            answer = response;
            answerCode = requestCode;
        }
    };

    @Test
    public void sendsFormAndJsonBodiesAndHandsBackTheAnswerOrTheFailureString() throws Exception {
        String register = "{\"name\":\"Amina\",\"email\":\"amina@example.com\",\"mobile\":\"5550100\",\"password\":\"p&w 1\"}";
        request(new HttpRequestUtility(new HashMap<String, String>(), register,
                "http://localhost:8765/api/register", HttpRequestUtility.METHOD_POST, 5, context, false, listener));
        assertTrue(answer, new JSONObject(answer).getBoolean("success"));
        assertEquals(5, answerCode);

        HashMap<String, String> form = new HashMap<>();
        form.put("email", "amina@example.com");
        // The password contains & and a space, so the form body must encode them for the login to
        // match what was registered.
        form.put("password", "p&w 1");
        request(new HttpRequestUtility(new HashMap<String, String>(), form,
                "http://localhost:8765/api/login", HttpRequestUtility.METHOD_POST, 6, context, false, listener));
        assertEquals("Amina", new JSONObject(answer).getJSONObject("data").getString("name"));

        int freePort;
        // Port 0 lets the system pick a free port. Closing the socket right away leaves the port
        // with no listener, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        request(new HttpRequestUtility(new HashMap<String, String>(), form,
                "http://localhost:" + freePort + "/api/login", HttpRequestUtility.METHOD_POST, 7, context, false, listener));
        assertEquals(context.getString(R.string.constant_other_exception), answer);
    }
}
