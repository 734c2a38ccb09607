/*
 * An AsyncTask run once per request. onPreExecute shows an optional blocking progress dialog on
 * the main thread. doInBackground builds and sends the HttpURLConnection request on a worker
 * thread and returns the response body or an error string. onPostExecute closes the dialog and
 * passes that text, with the caller's requestCode, to the listener, which can only tell a server
 * reply from a failure by comparing it with the two error strings.
 */
package com.syvonix.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvonix.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one HTTP request in the background and hands the response text to the listener on the
 * main thread. A body map is sent form-encoded, a body string as JSON ("" sends no body). A timeout
 * answers the constant_timeout_exception string, any other failure constant_other_exception.
 */
public class HttpRequestUtility extends AsyncTask<Void, Void, String> {

    public interface HttpRequestResponseListener {
        /**
         * requestCode is handed back unchanged, so one listener can tell several requests apart.
         */
        void callBackHttpRequest(String response, int requestCode);
    }

    /**
     * Any other method value sends a GET.
     */
    public static final int METHOD_POST = 2;
    /**
     * Used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final HashMap<String, String> headerMap;
    private final HashMap<String, String> bodyMap;
    private final String bodyString;
    private final String url;
    private final int method;
    private final int requestCode;
    private final Context context;
    private final boolean showProgress;
    private final HttpRequestResponseListener listener;
    private ProgressDialog progressDialog;

    public HttpRequestUtility(HashMap<String, String> headerMap, HashMap<String, String> bodyMap, String url,
                              int method, int requestCode, Context context, boolean showProgress,
                              HttpRequestResponseListener listener) {
        this(headerMap, bodyMap, null, url, method, requestCode, context, showProgress, listener);
    }

    public HttpRequestUtility(HashMap<String, String> headerMap, String bodyString, String url,
                              int method, int requestCode, Context context, boolean showProgress,
                              HttpRequestResponseListener listener) {
        this(headerMap, null, bodyString, url, method, requestCode, context, showProgress, listener);
    }

    private HttpRequestUtility(HashMap<String, String> headerMap, HashMap<String, String> bodyMap,
                               String bodyString, String url, int method, int requestCode, Context context,
                               boolean showProgress, HttpRequestResponseListener listener) {
        this.headerMap = headerMap;
        this.bodyMap = bodyMap;
        this.bodyString = bodyString;
        this.url = url;
        this.method = method;
        this.requestCode = requestCode;
        this.context = context;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.txt_please_wait));
            // Not cancellable, so the user cannot dismiss it before the answer arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // A space goes out as %20, as the device's HTTP stack sends it (a city name in the path).
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method == METHOD_POST ? "POST" : "GET");
            // Headers are set before the body's Content-Type, so a Content-Type given here is
            // overwritten whenever a body is sent.
            for (Map.Entry<String, String> header : headerMap.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = null;
            if (bodyMap != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : bodyMap.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                body = form.toString().getBytes("UTF-8");
            } else if (!bodyString.isEmpty()) {
                connection.setRequestProperty("Content-Type", "application/json");
                body = bodyString.getBytes("UTF-8");
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream, and the body must be written
                // before getResponseCode, which sends the request.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Codes of 400 and above come through the error stream, so the server's error body
            // still reaches the listener as text.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream and decodes the whole body as UTF-8
            // only at the end, so a multi-byte character split between chunks stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return response.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            // Caught before the general Exception because it is a subclass of it; a connect
            // timeout and a read timeout both land here.
            return context.getString(R.string.constant_timeout_exception);
        } catch (Exception e) {
            Logger.e("HttpRequestUtility", e.toString());
            // Any other failure, including a malformed URL or an I/O error, is logged and reported
            // by this string.
            return context.getString(R.string.constant_other_exception);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The dialog exists only when showProgress was set.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.callBackHttpRequest(response, requestCode);
    }
}
